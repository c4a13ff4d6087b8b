// Stand-in for the game's net.minecraft.client.gui.GuiGraphics: paints into a BufferedImage at the GUI scale.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix3x2fStack;

public class GuiGraphics {
    private final Graphics2D g2;
    private final int scale;
    private final int guiWidth;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private Component tooltip;
    private int tooltipX, tooltipY;

    public GuiGraphics(BufferedImage target, int scale) {
        this.g2 = target.createGraphics();
        this.scale = scale;
        this.guiWidth = target.getWidth() / scale;
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public Matrix3x2fStack pose() { return pose; }

    /** Sets the AWT transform to the GUI scale times the current pose. */
    private Graphics2D transformed() {
        AffineTransform t = AffineTransform.getScaleInstance(scale, scale);
        t.concatenate(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        g2.setTransform(t);
        return g2;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (color >>> 24 == 0) return;
        transformed().setColor(new Color(color, true));
        g2.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * Draws no drop shadow, while the game's drawString with these arguments draws one.
     */
    public void drawString(Font font, String text, int x, int y, int color) {
        if (color >>> 24 == 0) return;
        transformed().setColor(new Color(color, true));
        g2.setFont(font.awt);
        g2.drawString(text, x, y + 7);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int centerX, int y, int color) {
        String s = text.getString();
        drawString(font, s, centerX - font.width(s) / 2, y, color);
    }

    /** Draws the region (u, v, uWidth, vHeight) of a texWidth x texHeight texture into (x, y, width, height), times the colour. */
    public void blit(RenderPipeline pipeline, ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int texWidth, int texHeight, int color) {
        // The pipeline argument is ignored, so none of the game's shader or blend settings apply.
        // The texture's pixels are resized with AWT bilinear filtering and tinted by a RescaleOp.
        AbstractTexture tex = Minecraft.getInstance().getTextureManager().getTexture(texture);
        BufferedImage img = tex.getImage();
        if (img == null || color >>> 24 == 0) return;
        double sx = (double) img.getWidth() / texWidth, sy = (double) img.getHeight() / texHeight;
        int ix = Math.clamp((long) (u * sx), 0, img.getWidth() - 1), iy = Math.clamp((long) (v * sy), 0, img.getHeight() - 1);
        BufferedImage region = img.getSubimage(ix, iy,
                Math.clamp((long) (uWidth * sx), 1, img.getWidth() - ix), Math.clamp((long) (vHeight * sy), 1, img.getHeight() - iy));
        if (color != -1) {
            float[] factors = {(color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, (color >>> 24) / 255f};
            region = new RescaleOp(factors, new float[4], null).filter(region, null);
        }
        transformed().drawImage(region, x, y, width, height, null);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        tooltip = text;
        tooltipX = x;
        tooltipY = y;
    }

    /** Draws the tooltip set this frame, after everything else, kept inside the screen. */
    public void renderDeferredElements() {
        if (tooltip == null) return;
        Font font = Minecraft.getInstance().font;
        String[] lines = tooltip.getString().split("\n");
        int w = 0;
        for (String line : lines) w = Math.max(w, font.width(line));
        int x = Math.min(tooltipX + 12, guiWidth - w - 4), y = Math.max(4, tooltipY - 12);
        pose.identity();
        // The tooltip box is one flat fill with no border, unlike the game's framed tooltip
        // background.
        fill(x - 3, y - 3, x + w + 3, y + lines.length * 10 + 1, 0xF0100010);
        for (int i = 0; i < lines.length; i++) drawString(font, lines[i], x, y + i * 10, 0xFFFFFFFF);
    }
}
