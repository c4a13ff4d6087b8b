/*
 * Starts the game with pack gamma holding two backgrounds: ocean, one image, and many, 25 numbered
 * images. The first test goes from the menu through the mod list to the config screen. It picks a
 * card and the control after the cards, then checks the active background, the saved file and the
 * release of thumbnails on leaving. The second test requests all 25 thumbnails of many to see the
 * 25th evict the oldest while the other 24 stay.
 */
package org.bridazo.horizonui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.ModListScreen;

import org.bridazo.horizonui.core.background.BackgroundRenderer;
import org.bridazo.horizonui.core.background.cache.BackgroundCache;
import org.bridazo.horizonui.core.config.Config;
import org.bridazo.horizonui.core.config.screen.ConfigScreen;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigScreenTest {
    private static Path gameDir;
    private static Minecraft mc;

    @BeforeAll
    static void start(@TempDir Path dir) throws Exception {
        gameDir = dir;
        Path backgrounds = dir.resolve("resourcepacks/gamma/assets/horizonui/background");
        TestGame.image(backgrounds.resolve("ocean/ocean.png"), "png", 0x2040A0);
        // i * 0x0A0A0A gives distinct greys from 0x0A0A0A up to 0xFAFAFA at i = 25, since 25 * 10
        // = 250 fits in each byte without carrying.
        for (int i = 1; i <= 25; i++) TestGame.image(backgrounds.resolve("many/" + i + ".png"), "png", i * 0x0A0A0A);
        mc = TestGame.start(dir, TestGame.agreedConfig("default"));
    }

    @Test
    void selectingACardFromTheModListAppliesAndSavesIt() throws Exception {
        // (20, 160) is the button the title screen test expects to open the mod list.
        TestGame.click(mc, 20, 160);
        assertInstanceOf(ModListScreen.class, mc.screen);
        // A click at (260, 40) on the mod list must open this mod's config screen.
        TestGame.click(mc, 260, 40);
        assertInstanceOf(ConfigScreen.class, mc.screen);
        List<String> cards = mc.screen.children().stream().map(w -> w.getMessage().getString()).toList();
        // The first three children are the background cards in name order.
        assertEquals(List.of("default", "many", "ocean"), cards.subList(0, 3));

        ResourceLocation thumb = BackgroundCache.requestThumbnail(BackgroundRenderer.getThumbnailLoc("ocean"));
        // The thumbnail finishes loading through the game thread's task queue, so tasks are run
        // until it is ready.
        TestGame.await(mc, () -> BackgroundCache.isThumbnailLoaded(thumb));
        AbstractWidget ocean = mc.screen.children().get(2);
        TestGame.click(mc, ocean.getX() + 1, ocean.getY() + 1);
        assertEquals("ocean", BackgroundRenderer.getActiveName());

        // The child after the three cards must raise the frame setting from the config's 20 to 30.
        AbstractWidget fps = mc.screen.children().get(3);
        TestGame.click(mc, fps.getX() + 1, fps.getY() + 1);
        assertEquals(30, Config.getInstance().getBackgroundFrame());
        String saved = Files.readString(gameDir.resolve("config/horizonui.json"));
        assertTrue(saved.contains("\"background\": \"ocean\"") && saved.contains("\"backgroundFrame\": 30"), saved);

        mc.screen.keyPressed(new KeyEvent(256));
        // Runs the tasks queued on leaving the screen before the checks.
        mc.runAllTasks();
        assertInstanceOf(ModListScreen.class, mc.screen);
        assertFalse(BackgroundCache.isThumbnailLoaded(thumb), "leaving releases the thumbnails");
    }

    @Test
    void thumbnailsPastTwentyFourReleaseTheOldest() throws Exception {
        List<ResourceLocation> keys = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            ResourceLocation key = BackgroundCache.requestThumbnail(
                    ResourceLocation.fromNamespaceAndPath("horizonui", "background/many/" + i + ".png"));
            TestGame.await(mc, () -> BackgroundCache.isThumbnailLoaded(key));
            keys.add(key);
        }
        // With 25 requested, the first is released and 24 stay loaded.
        assertFalse(BackgroundCache.isThumbnailLoaded(keys.getFirst()));
        assertTrue(keys.subList(1, 25).stream().allMatch(BackgroundCache::isThumbnailLoaded));

        var texture = mc.getTextureManager().getTexture(keys.getLast());
        // Asking again for an already loaded path returns the same key.
        assertEquals(keys.getLast(), BackgroundCache.requestThumbnail(
                ResourceLocation.fromNamespaceAndPath("horizonui", "background/many/25.png")));
        mc.runAllTasks();
        // The texture object stays the same after the queued tasks run.
        assertSame(texture, mc.getTextureManager().getTexture(keys.getLast()), "a loaded thumbnail is not decoded again");
    }
}
