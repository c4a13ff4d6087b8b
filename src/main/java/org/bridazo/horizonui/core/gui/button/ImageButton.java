/*
 * A clickable widget drawn as a single texture over its bounds, tinted with the shared McCompat
 * shader colour. A click calls the OnPress callback with the button itself, and narration reads
 * the message.
 */
package org.bridazo.horizonui.core.gui.button;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.utils.GfxBlit;

public class ImageButton extends AbstractWidget {
    private final ResourceLocation texture;
    private final OnPress onPress;

    public interface OnPress {
        void onPress(ImageButton button);
    }

    public ImageButton(int x, int y, int width, int height, ResourceLocation texture, OnPress onPress, Component message) {
        super(x, y, width, height, message);
        this.texture = texture;
        this.onPress = onPress;
    }

    @Override
    public void renderWidget(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Passing the widget size as both UV size and texture size maps the whole texture onto the
        // bounds, stretching it whatever its pixel size.
        GfxBlit.blitRegion(graphics, texture, getX(), getY(), width, height, width, height);
    }

    @Override
    public void onClick(@NotNull MouseButtonEvent event, boolean doubled) {
        onPress.onPress(this);
    }

    @Override
    protected void updateWidgetNarration(@NotNull NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
