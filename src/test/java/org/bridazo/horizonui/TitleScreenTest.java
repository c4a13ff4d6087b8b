/*
 * Starts one shared game with the agreement given and checks the mod's title screen. It replaces
 * the game's screen and draws the bundled default background. Each button opens its screen, and
 * Escape returns to a new, fully opaque menu. The link buttons print their three addresses through
 * the stubbed Util, and the quit button stops the game. Clean mode hides every widget but its own
 * toggle and restores them.
 */
package org.bridazo.horizonui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.realmsclient.RealmsMainScreen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.options.OptionsScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraftforge.client.gui.ModListScreen;

import org.bridazo.horizonui.core.gui.screens.TitleScreen;
import org.bridazo.horizonui.core.gui.widget.AnimatedWidget;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The menu as placed at 427x240: buttons down the left middle, the header top right, the footer bottom right. */
class TitleScreenTest {
    private static Minecraft mc;

    @BeforeAll
    static void start(@TempDir Path gameDir) throws Exception {
        mc = TestGame.start(gameDir, TestGame.agreedConfig("default"));
    }

    private static List<AnimatedWidget> widgets() {
        // Every child is cast, so a child that is not an AnimatedWidget fails the test.
        return mc.screen.children().stream().map(AnimatedWidget.class::cast).toList();
    }

    @Test
    void replacesTheTitleScreenOverTheDefaultBackground() throws Exception {
        assertInstanceOf(TitleScreen.class, mc.screen);
        // The expected colour is the top-left pixel of the bundled default image, read from the
        // class path.
        int expected = ImageIO.read(TitleScreen.class.getResource("/assets/horizonui/background/default/default.png")).getRGB(0, 0);
        assertEquals(expected & 0xFFFFFF, TestGame.pixel(mc.renderFrame(1), 300, 120));
    }

    @Test
    void buttonsOpenTheirScreensAndBackShowsTheMenuAtOnce() {
        // Each row is the GUI x, the GUI y and the screen class that click must open; (390, 10) is
        // in the header at the top right.
        Object[][] buttons = {{20, 70, SelectWorldScreen.class}, {20, 100, JoinMultiplayerScreen.class},
                {20, 130, RealmsMainScreen.class}, {20, 160, ModListScreen.class}, {390, 10, OptionsScreen.class}};
        for (Object[] button : buttons) {
            Screen menu = mc.screen;
            TestGame.click(mc, (int) button[0], (int) button[1]);
            assertInstanceOf((Class<?>) button[2], mc.screen);
            mc.screen.keyPressed(new KeyEvent(256));
            assertInstanceOf(TitleScreen.class, mc.screen);
            // Back must build a new menu rather than reopen the old instance.
            assertNotSame(menu, mc.screen);
            // Opacity is checked before any frame renders, so the menu must not fade in.
            assertTrue(widgets().stream().allMatch(w -> w.opacity == 1.0f), "the menu shows opaque at once");
        }

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The stubbed openUri prints each address to standard output, so output is captured. It is
        // restored in finally, so later output still appears if a click throws.
        System.setOut(new PrintStream(printed));
        try {
            TestGame.click(mc, 270, 10);
            TestGame.click(mc, 340, 10);
            TestGame.click(mc, 350, 225);
        } finally {
            System.setOut(out);
        }
        // The three addresses must appear in the order of the clicks.
        assertTrue(printed.toString().matches("(?s).*donate\\.example/dev.*chat\\.example/invite.*tracker\\.example/issues.*"));

        // The top-right corner button must stop the game.
        TestGame.click(mc, 412, 10);
        assertFalse(mc.isRunning());
    }

    @Test
    void cleanModeHidesAllButItsToggleAndBringsThemBack() {
        Screen menu = mc.screen;
        // A delta of 20 ticks is 20 × 50 ms = 1 s, so any fade finishes within one frame. x = 1
        // samples the shade at the left edge.
        int shadeOn = TestGame.pixel(mc.renderFrame(20), 1, 120);
        // (414, 227), at the bottom right, is the clean-mode toggle, which is the last child.
        TestGame.click(mc, 414, 227);
        int shadeOff = TestGame.pixel(mc.renderFrame(20), 1, 120);
        List<AnimatedWidget> widgets = widgets();
        AnimatedWidget toggle = widgets.getLast();
        assertTrue(widgets.stream().allMatch(w -> w.opacity == (w == toggle ? 1.0f : 0.0f)));
        // With the shade gone, the left-edge colour has a larger RGB value.
        assertTrue(shadeOff > shadeOn, "the shade fades");
        TestGame.click(mc, 20, 70);
        // A click where the first button was must leave the same screen open.
        assertSame(menu, mc.screen, "a hidden button takes no click");

        TestGame.click(mc, 414, 227);
        // One 20-tick frame lets the widgets fade back in before their opacity is checked.
        mc.renderFrame(20);
        assertTrue(widgets().stream().allMatch(w -> w.opacity == 1.0f));
        assertEquals(shadeOn, TestGame.pixel(mc.renderFrame(20), 1, 120));
    }
}
