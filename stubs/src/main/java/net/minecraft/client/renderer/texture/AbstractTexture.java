// Stand-in for the game's net.minecraft.client.renderer.texture.AbstractTexture: the "GPU" copy is a BufferedImage.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public class AbstractTexture implements AutoCloseable {
    protected BufferedImage image;

    /** What GuiGraphics draws; null before upload or after close. */
    public BufferedImage getImage() { return image; }

    @Override
    public void close() { image = null; }
}
