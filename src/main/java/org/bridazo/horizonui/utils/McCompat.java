package org.bridazo.horizonui.utils;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.texture.DynamicTexture;

/**
 * Thin calls over the 1.21.10 client API. The GUI pose is 2D there, so z arguments are ignored.
 */
public final class McCompat {
    /**
     * ARGB colour of the next texture draws; GfxBlit passes it as the blit colour.
     */
    private static int shaderColor = 0xFFFFFFFF;

    private McCompat() {
    }

    public static void runOnRenderThread(Runnable r) {
        Minecraft.getInstance().execute(r);
    }

    public static DynamicTexture createDynamicTexture(NativeImage img) {
        return new DynamicTexture(() -> "horizonui", img);
    }

    public static void posePush(GuiGraphics g) {
        g.pose().pushMatrix();
    }

    public static void posePop(GuiGraphics g) {
        g.pose().popMatrix();
    }

    public static void poseScale(GuiGraphics g, float x, float y, float z) {
        g.pose().scale(x, y);
    }

    public static void poseTranslate(GuiGraphics g, float x, float y, float z) {
        g.pose().translate(x, y);
    }

    public static void hideDebugOverlay(Minecraft mc) {
        mc.getDebugOverlay().reset();
    }

    // In 1.21.10 blending belongs to the GUI render pipeline, so these two have nothing to do.
    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor = channel(a) << 24 | channel(r) << 16 | channel(g) << 8 | channel(b);
    }

    public static int shaderColor() {
        return shaderColor;
    }

    private static int channel(float f) {
        return Math.round(Math.clamp(f, 0f, 1f) * 255f);
    }
}
