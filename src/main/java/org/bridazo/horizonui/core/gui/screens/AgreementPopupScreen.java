/*
 * Blocks the menu behind a one-time agreement until it is accepted. Accept records agreed in
 * Config, saves it and returns to the parent screen, and Escape is disabled. Each frame draws the
 * animated menu background, a dark panel, the title and the translated text.
 */
package org.bridazo.horizonui.core.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.core.config.Config;

/**
 * Shown until the agreement is accepted; only Accept leaves it.
 */
public class AgreementPopupScreen extends Screen {
    private final Screen parent;

    public AgreementPopupScreen(Screen parent) {
        super(Component.translatable("horizonui.agreement.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        this.addRenderableWidget(Button.builder(Component.translatable("horizonui.agreement.accept"), button -> {
            Config.getInstance().setAgreed(true);
            Config.getInstance().save();
            // Saved before switching screens, so the accepted flag survives a restart even if
            // nothing else saves.
            this.minecraft.setScreen(parent);
        }).bounds(this.width / 2 - 50, this.height / 2 + 52, 100, 20).build());
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public void renderBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        BackgroundBuilder.renderAnimatedBackground(graphics, this.width, this.height, delta);
        // The panel is 300 px wide and spans from 84 px above to 80 px below the centre, which
        // keeps the Accept button at +52 inside it.
        graphics.fill(this.width / 2 - 150, this.height / 2 - 84, this.width / 2 + 150, this.height / 2 + 80, 0xD0101014);
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        renderBackground(graphics, mouseX, mouseY, delta);
        int y = this.height / 2 - 74;
        graphics.drawCenteredString(this.font, this.title, this.width / 2, y, 0xFFFFFFFF);
        // The translated text is split on newlines and each line is centred, placed one font line
        // plus 2 px below the previous one.
        for (String line : Component.translatable("horizonui.agreement.text").getString().split("\n")) {
            y += this.font.lineHeight + 2;
            graphics.drawCenteredString(this.font, Component.literal(line), this.width / 2, y, 0xFFD0D0D0);
        }
        super.render(graphics, mouseX, mouseY, delta);
    }
}
