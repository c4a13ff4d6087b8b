/*
 * Fills a rectangle given by its corner, width and height, whereas GuiGraphics.fill takes two
 * corners.
 */
package org.bridazo.horizonui.core.config.screen;

import net.minecraft.client.gui.GuiGraphics;

final class ConfigUi {
    private ConfigUi() {
    }

    static void rect(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.fill(x, y, x + w, y + h, color);
    }
}
