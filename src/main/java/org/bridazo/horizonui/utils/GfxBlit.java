/*
 * Draws textures through the GUI textured pipeline, either cropped to cover a rectangle or
 * stretched over it.
 */
package org.bridazo.horizonui.utils;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.ResourceLocation;

/**
 * Texture draws tinted with McCompat.shaderColor().
 */
public final class GfxBlit {
    private GfxBlit() {
    }

    /**
     * Fills the rect keeping the texture's aspect; the overflow is cropped evenly on both sides.
     */
    public static void cover(GuiGraphics g, ResourceLocation key, int x, int y, int w, int h, int texW, int texH) {
        float scale = Math.max((float) w / texW, (float) h / texH);
        int uw = Math.min(texW, Math.round(w / scale));
        int vh = Math.min(texH, Math.round(h / scale));
        // A 400x400 texture in a 200x100 rect gives scale 0.5, a 400x200 source band and a v
        // offset of 100, so the middle band shows.
        g.blit(RenderPipelines.GUI_TEXTURED, key, x, y, (texW - uw) / 2f, (texH - vh) / 2f,
                w, h, uw, vh, texW, texH, McCompat.shaderColor());
    }

    public static void blitRegion(GuiGraphics g, ResourceLocation key, int x, int y, int w, int h, int texW, int texH) {
        // The UV size equals the texture size, so the full texture is stretched over w by h.
        g.blit(RenderPipelines.GUI_TEXTURED, key, x, y, 0, 0, w, h, texW, texH, texW, texH, McCompat.shaderColor());
    }
}
