package org.bridazo.horizonui.core.gui.widget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.gui.button.TextIconButton;
import org.bridazo.horizonui.utils.McCompat;

/**
 * Wraps a widget that slides and fades in or out. Opacity moves toward the target by 0.1 per
 * delta unit; the slide offset is (1 - opacity) * SLIDE px towards the direction.
 */
public class AnimatedWidget extends AbstractWidget {
    private static final float SLIDE = 30f;
    private final AbstractWidget widget;
    private final Direction direction;
    private boolean shown = true;
    private boolean ignoreCleanMode = false;
    // Starts at 0, so a new widget enters on its own.
    public float opacity = 0f;

    public enum Direction {
        TOP, LEFT, BOTTOM
    }

    public AnimatedWidget(AbstractWidget widget, Direction direction) {
        super(widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight(), widget.getMessage());
        this.widget = widget;
        this.direction = direction;
    }

    public void slideIn() {
        shown = true;
    }

    public void slideOut() {
        if (!ignoreCleanMode) shown = false;
    }

    public void cleanModeIgnore() {
        ignoreCleanMode = true;
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        opacity = shown ? Math.min(1f, opacity + 0.1f * delta) : Math.max(0f, opacity - 0.1f * delta);
        if (opacity < 0.01f) return;

        float offset = (1f - opacity) * SLIDE;
        float dx = direction == Direction.LEFT ? -offset : 0f;
        float dy = direction == Direction.TOP ? -offset : direction == Direction.BOTTOM ? offset : 0f;
        McCompat.posePush(graphics);
        McCompat.poseTranslate(graphics, dx, dy, 0);
        if (widget instanceof TextIconButton button) button.setExternalOpacity(opacity);
        else McCompat.setShaderColor(1f, 1f, 1f, opacity);
        // The mouse is moved with the widget so hover matches where it is drawn.
        widget.render(graphics, mouseX - (int) dx, mouseY - (int) dy, delta);
        McCompat.setShaderColor(1f, 1f, 1f, 1f);
        McCompat.posePop(graphics);
    }

    @Override
    protected void renderWidget(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
    }

    @Override
    public boolean mouseClicked(@NotNull MouseButtonEvent event, boolean doubled) {
        return shown && widget.mouseClicked(event, doubled);
    }

    @Override
    protected void updateWidgetNarration(@NotNull NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
