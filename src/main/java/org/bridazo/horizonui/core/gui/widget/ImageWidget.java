/*
 * A non-interactive picture widget: the whole texture is stretched over its bounds and tinted by
 * McCompat's shader colour, and narration reads the message.
 */
package org.bridazo.horizonui.core.gui.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.utils.GfxBlit;

/**
 * A texture over its bounds; clicks do nothing, a tooltip shows on hover.
 */
public class ImageWidget extends AbstractWidget {
    private final ResourceLocation texture;

    public ImageWidget(int x, int y, int width, int height, ResourceLocation texture) {
        // Without a message the widget gets an empty literal, so narration has nothing to read.
        this(x, y, width, height, texture, Component.literal(""));
    }

    public ImageWidget(int x, int y, int width, int height, ResourceLocation texture, Component message) {
        super(x, y, width, height, message);
        this.texture = texture;
    }

    @Override
    public void renderWidget(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Passing the widget size as both UV size and texture size maps the full texture onto the
        // bounds.
        GfxBlit.blitRegion(graphics, texture, getX(), getY(), width, height, width, height);
    }

    @Override
    protected void updateWidgetNarration(@NotNull NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
