/*
 * Connects config screens to the thumbnail cache. `draw` fills the area with cover scaling once
 * the thumbnail is loaded and has a known size. Otherwise it shows an opaque dark grey
 * placeholder.
 */
package org.bridazo.horizonui.core.config.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

import org.bridazo.horizonui.core.background.cache.BackgroundCache;
import org.bridazo.horizonui.utils.GfxBlit;

final class ConfigThumb {
    private ConfigThumb() {
    }

    static ResourceLocation load(ResourceLocation source) {
        if (source == null) {
            return null;
        }
        return BackgroundCache.requestThumbnail(source);
    }

    static void draw(GuiGraphics g, ResourceLocation key, int x, int y, int w, int h) {
        if (key == null || !BackgroundCache.isThumbnailLoaded(key)) {
            ConfigUi.rect(g, x, y, w, h, 0xFF333333);
            return;
        }
        int tw = BackgroundCache.textureWidth(key);
        int th = BackgroundCache.textureHeight(key);
        // A size of 0 comes from getSize finding nothing, which would break cover scaling.
        if (tw <= 0 || th <= 0) {
            ConfigUi.rect(g, x, y, w, h, 0xFF333333);
            return;
        }
        GfxBlit.cover(g, key, x, y, w, h, tw, th);
    }
}
