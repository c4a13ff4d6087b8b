// Stand-in for the game's net.minecraft.client.gui.Font, over an AWT font of the game's size.
package net.minecraft.client.gui;

import java.awt.font.FontRenderContext;

public class Font {
    public final int lineHeight = 9;
    final java.awt.Font awt = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final FontRenderContext context = new FontRenderContext(null, true, true);

    /**
     * Widths come from AWT's sans-serif metrics, not the game's own glyph widths.
     */
    public int width(String text) { return (int) Math.ceil(awt.getStringBounds(text, context).getWidth()); }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = text.length();
        while (end > 0 && width(text.substring(0, end)) > maxWidth) end--;
        return text.substring(0, end);
    }
}
