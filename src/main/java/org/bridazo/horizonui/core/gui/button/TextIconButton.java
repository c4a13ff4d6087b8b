/*
 * Draws a button with an icon on the left, a trimmed and scaled label, and a dark overlay on hover
 * or focus. A button labelled "MODS" also shows a mod-count badge. The label's trimmed text and
 * position are worked out in updateLayoutCache and reused each frame until the message, position
 * or size changes. Clicking hands the button to its OnPress callback.
 */
package org.bridazo.horizonui.core.gui.button;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.utils.GfxBlit;
import org.bridazo.horizonui.utils.McCompat;

public class TextIconButton extends AbstractWidget {
    /**
     * Read once, when the class loads, and shared by every instance.
     */
    private static final String CACHED_MOD_COUNT = String.valueOf(Constants.getModCount());
    private final ResourceLocation icon;
    private final OnPress onClick;
    private final TextAlign alignment;
    private final int iconSize;
    private final float fontScale;
    /**
     * Set once in the constructor. Changing the message later does not add or remove the badge.
     */
    private boolean isModButton = false;
    /**
     * Applied only to the icon, because the shader colour is reset before the badge and label are
     * drawn.
     */
    private float externalOpacity = 1.0f;

    private String cachedTrimmedText = "";
    private int cachedTextX = 0, cachedTextY = 0;
    /**
     * Starts as null, so the first render always builds the layout.
     */
    private Component lastMessage = null;
    private int lastX, lastY, lastWidth, lastHeight;

    public interface OnPress {
        void onPress(TextIconButton button);
    }

    public enum TextAlign {
        LEFT, CENTER, RIGHT
    }

    public TextIconButton(int x, int y, int width, int height,
                          Component message, OnPress onClick,
                          TextAlign alignment, ResourceLocation icon, float fontScale, int iconSize) {
        super(x, y, width, height, message);
        this.icon = icon;
        this.iconSize = iconSize;
        this.fontScale = fontScale;
        this.onClick = onClick;
        this.alignment = alignment;
        this.isModButton = message.getString().equalsIgnoreCase("MODS");
    }

    /**
     * The available width is in unscaled font units. For example, width 100 at fontScale 0.5 gives
     * (100-16)/0.5 = 168.
     */
    private void updateLayoutCache(Font font) {
        this.lastMessage = this.getMessage();
        this.lastX = this.getX();
        this.lastY = this.getY();
        this.lastWidth = this.getWidth();
        this.lastHeight = this.getHeight();

        String rawText = this.lastMessage.getString();
        int maxTextWidth = (int) ((this.lastWidth - 16) / this.fontScale);
        this.cachedTrimmedText = font.plainSubstrByWidth(rawText, maxTextWidth);

        // A label that was cut loses its last three characters to "...". For example, "Singlepl"
        // becomes "Singl...". A cut that leaves three characters or fewer is kept as it is.
        if (!this.cachedTrimmedText.equals(rawText) && this.cachedTrimmedText.length() > 3) {
            this.cachedTrimmedText = this.cachedTrimmedText.substring(0, this.cachedTrimmedText.length() - 3) + "...";
        }

        int textWidth = (int) (font.width(this.cachedTrimmedText) * this.fontScale);
        // Treats one text line as 8 units tall, scaled to match the label.
        int textHeight = (int) (8 * this.fontScale);

        this.cachedTextX = switch (alignment) {
            // Starts after the icon, which is drawn at x+4, plus an 8-pixel gap.
            case LEFT -> this.lastX + iconSize + 12;
            // For example, width 100 with text 40 pixels wide places the label at x+30.
            case CENTER -> this.lastX + (this.lastWidth - textWidth) / 2;
            case RIGHT -> this.lastX + this.lastWidth - textWidth - 4;
        };

        this.cachedTextY = this.lastY + (this.lastHeight - textHeight) / 2;
    }

    @Override
    public void renderWidget(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;

        // The message is compared by reference, so a new Component with the same text still
        // rebuilds the layout.
        if (this.lastMessage != this.getMessage() || this.lastX != this.getX() || this.lastY != this.getY() ||
                this.lastWidth != this.getWidth() || this.lastHeight != this.getHeight()) {
            updateLayoutCache(font);
        }

        int baseColor = this.active ? 0xFFFFFF : 0xA0A0A0;
        int alpha = 255;
        // Alpha is fixed at 255, so active and inactive text are both opaque and differ only in
        // grey level.
        int textColor = (alpha << 24) | (baseColor & 0xFFFFFF);

        if (this.isHoveredOrFocused()) {
            graphics.fill(this.getX(), this.getY(), this.getX() + this.width, this.getY() + this.height, 0x80000000);
        }

        McCompat.enableBlend();
        McCompat.defaultBlendFunc();

        McCompat.setShaderColor(1f, 1f, 1f, externalOpacity);

        // Centres the icon vertically and draws its whole texture at iconSize by iconSize.
        int iconY = this.getY() + (this.getHeight() - iconSize) / 2;
        GfxBlit.blitRegion(graphics, icon, this.getX() + 4, iconY, iconSize, iconSize, iconSize, iconSize);

        McCompat.setShaderColor(1f, 1f, 1f, 1f);

        if (this.isModButton) {
            // The badge sits at a fixed offset from the left edge, whatever the button width.
            int badgeX = this.getX() + 55;
            int badgeY = this.getY() + 4;
            graphics.drawString(font, CACHED_MOD_COUNT, badgeX + 8, badgeY + 2, textColor);
        }

        // --- Рендеринг текста ---
        McCompat.posePush(graphics);
        // Translating before scaling puts the label's top-left at the cached position, and only
        // the glyphs shrink or grow.
        McCompat.poseTranslate(graphics, cachedTextX, cachedTextY, 0);
        McCompat.poseScale(graphics, fontScale, fontScale, 1);
        graphics.drawString(font, cachedTrimmedText, 0, 0, textColor);
        McCompat.posePop(graphics);
    }

    @Override
    public void onClick(@NotNull MouseButtonEvent event, boolean doubled) {
        // The `doubled` flag is ignored, so every click that reaches this method fires the
        // callback once.
        this.onClick.onPress(this);
    }

    @Override
    protected void updateWidgetNarration(@NotNull NarrationElementOutput output) {
        // Narrates the message the same way a standard button does.
        this.defaultButtonNarrationText(output);
    }

    /**
     * The value is stored without clamping and only takes effect on the next render.
     */
    public void setExternalOpacity(float opacity) {
        this.externalOpacity = opacity;
    }
}
