// Stand-in for the game's net.minecraft.client.renderer.texture.TextureManager.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();

    public void register(ResourceLocation location, AbstractTexture texture) {
        AbstractTexture old = byPath.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    public void release(ResourceLocation location) {
        AbstractTexture texture = byPath.remove(location);
        if (texture != null) texture.close();
    }

    /** An unregistered location is loaded from the resources as a PNG; a missing one draws nothing. */
    public AbstractTexture getTexture(ResourceLocation location) {
        return byPath.computeIfAbsent(location, loc -> {
            AbstractTexture texture = new AbstractTexture();
            Optional<Resource> res = Minecraft.getInstance().getResourceManager().getResource(loc);
            if (res.isEmpty()) return texture;
            try (InputStream in = res.get().open()) {
                BufferedImage read = ImageIO.read(in);
                texture.image = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
                texture.image.createGraphics().drawImage(read, 0, 0, null);
            } catch (IOException e) {
                // A file that exists but cannot be read throws here, whereas Minecraft falls back
                // to its missing texture.
                throw new UncheckedIOException(e);
            }
            return texture;
        });
    }
}
