/*
 * Lets the player pick the menu background and the animation rate. init rebuilds the background
 * list, lays out a centred grid of Card widgets, then adds the FPS cycle button and Done. A Card
 * click applies and saves that background through BackgroundBuilder, and each frame checks again
 * which card is current. The screen draws over a frozen background frame and clears the background
 * cache when it is removed.
 */
package org.bridazo.horizonui.core.config.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;
import org.bridazo.horizonui.core.background.BackgroundBuilder;
import org.bridazo.horizonui.core.background.BackgroundRenderer;
import org.bridazo.horizonui.core.background.cache.BackgroundCache;
import org.bridazo.horizonui.core.config.Config;

/**
 * Background selector: one card per available background, the FPS setting and Done.
 */
public class ConfigScreen extends Screen {
    private static final int[] FPS_STEPS = {10, 15, 20, 30, 60};
    private static final int CARD_W = 64, CARD_H = 46, THUMB_H = 36, PITCH_X = 70, PITCH_Y = 48;
    private final Screen parent;

    public ConfigScreen(Screen parent) {
        super(Component.translatable("horizonui.config.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        BackgroundRenderer.invalidateBackgroundList();
        List<String> names = new ArrayList<>(List.of(BackgroundRenderer.getAvailableBackgrounds()));
        // false sorts before true, so "default" comes first and the rest follow in name order.
        names.sort(Comparator.comparing((String n) -> !n.equals("default")).thenComparing(n -> n));

        // Columns fit the width minus a 4 px margin on each side, with at least one column.
        int cols = Math.max(1, (this.width - 8) / PITCH_X);
        // Centres the grid's visible span, which is cols * PITCH_X minus the gap after the last
        // card; for width 320 that gives 4 columns and left = (320 - 280 + 6) / 2 = 23.
        int left = (this.width - cols * PITCH_X + PITCH_X - CARD_W) / 2;
        for (int i = 0; i < names.size(); i++) {
            // Cards fill rows left to right, starting 20 px below the top to leave room for the
            // title.
            this.addRenderableWidget(new Card(left + i % cols * PITCH_X, 20 + i / cols * PITCH_Y, names.get(i)));
        }

        this.addRenderableWidget(Button.builder(fpsLabel(), button -> {
            Config config = Config.getInstance();
            // The next step above the current value, wrapping to the first.
            int i = 0;
            while (i < FPS_STEPS.length && FPS_STEPS[i] <= config.getBackgroundFrame()) i++;
            // When no step is larger, i equals the array length and the modulo wraps to 10; so 20
            // becomes 30, 60 becomes 10, and an off-step value such as 25 becomes 30.
            config.setBackgroundFrame(FPS_STEPS[i % FPS_STEPS.length]);
            // Saved on each click, not on Done.
            config.save();
            button.setMessage(fpsLabel());
        }).bounds(this.width / 2 - 104, this.height - 26, 100, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("horizonui.config.done"), button -> onClose())
                .bounds(this.width / 2 + 4, this.height - 26, 100, 20).build());
    }

    private static Component fpsLabel() {
        return Component.literal(Component.translatable("horizonui.config.fps").getString() + ": " + Config.getInstance().getBackgroundFrame());
    }

    @Override
    public void render(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        BackgroundRenderer.renderFrozenFrame(graphics, this.width, this.height);
        // A mostly opaque black layer dims the background so the cards and text stand out.
        graphics.fill(0, 0, this.width, this.height, 0xB0000000);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 8, 0xFFFFFFFF);
        super.render(graphics, mouseX, mouseY, delta);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        super.removed();
        BackgroundCache.clear();
    }

    private final class Card extends AbstractWidget {
        private final String name;
        private final ResourceLocation thumb;

        Card(int x, int y, String name) {
            super(x, y, CARD_W, CARD_H, Component.literal(name));
            this.name = name;
            // The thumbnail is loaded once per card, so each init reloads all of them.
            this.thumb = ConfigThumb.load(BackgroundRenderer.getThumbnailLoc(name));
        }

        @Override
        protected void renderWidget(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float delta) {
            int x = getX(), y = getY();
            boolean current = name.equals(BackgroundBuilder.getCurrentBackgroundName());
            if (current || isHovered()) {
                // The outline covers only the thumbnail area, one pixel wider on each side; white
                // marks the active background and grey a hovered one.
                graphics.fill(x - 1, y - 1, x + CARD_W + 1, y + THUMB_H + 1, current ? 0xFFFFFFFF : 0xFF808080);
            }
            ConfigThumb.draw(graphics, thumb, x, y, CARD_W, THUMB_H);
            if (BackgroundRenderer.isGifBackground(name)) graphics.drawString(font, "GIF", x + 3, y + 3, 0xFFFFFF55);
            // Long names are cut to the card width, then centred under the thumbnail.
            String label = font.plainSubstrByWidth(name, CARD_W);
            graphics.drawString(font, label, x + (CARD_W - font.width(label)) / 2, y + THUMB_H + 1, 0xFFFFFFFF);
        }

        @Override
        public void onClick(@NotNull MouseButtonEvent event, boolean doubled) {
            BackgroundBuilder.applyBackground(name);
        }

        @Override
        protected void updateWidgetNarration(@NotNull NarrationElementOutput output) {
            defaultButtonNarrationText(output);
        }
    }
}
