package org.bridazo.horizonui.core.background;

import net.minecraft.client.gui.GuiGraphics;

import org.bridazo.horizonui.core.config.Config;

/**
 * The menu's entry to BackgroundRenderer. The first call selects the configured background, so
 * TitleScreen.init, which asks isUsingExtension() before anything renders, already sees it.
 */
public final class BackgroundBuilder {
    private static boolean selected = false;

    private BackgroundBuilder() {
    }

    private static void ensureSelected() {
        if (selected) return;
        selected = true;
        BackgroundRenderer.selectBackground(Config.getInstance().getBackground());
    }

    public static boolean isUsingExtension() {
        ensureSelected();
        return BackgroundRenderer.isUsingExtension();
    }

    public static String getCurrentBackgroundName() {
        ensureSelected();
        return BackgroundRenderer.getActiveName();
    }

    public static void renderAnimatedBackground(GuiGraphics g, int width, int height, float delta) {
        ensureSelected();
        BackgroundRenderer.renderBackground(g, width, height, delta);
    }

    /**
     * Selects the background, then stores and saves it as the configured one.
     */
    public static void applyBackground(String name) {
        selected = true;
        BackgroundRenderer.selectBackground(name);
        Config config = Config.getInstance();
        config.setBackground(name);
        config.save();
    }
}
