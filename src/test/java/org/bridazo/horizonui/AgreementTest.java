/*
 * Starts the game with no config, so the agreement popup opens first. It checks that Escape leaves
 * the popup in place, that its first child acts as the accept button and leads to the mod's title
 * screen with widgets, and that the config file then records the agreement.
 */
package org.bridazo.horizonui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;

import org.bridazo.horizonui.core.gui.screens.AgreementPopupScreen;
import org.bridazo.horizonui.core.gui.screens.TitleScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AgreementTest {
    @Test
    void firstStartAsksAndAcceptingShowsTheMenu(@TempDir Path gameDir) throws Exception {
        Minecraft mc = TestGame.start(gameDir, null);
        assertInstanceOf(AgreementPopupScreen.class, mc.screen);

        // Key code 256 is GLFW's Escape key.
        mc.screen.keyPressed(new KeyEvent(256));
        assertInstanceOf(AgreementPopupScreen.class, mc.screen, "Escape must not skip the agreement");

        AbstractWidget accept = mc.screen.children().getFirst();
        // Clicking one unit inside the widget's top-left corner hits it whatever its size.
        TestGame.click(mc, accept.getX() + 1, accept.getY() + 1);
        assertInstanceOf(TitleScreen.class, mc.screen);
        assertFalse(mc.screen.children().isEmpty());
        // The (?s) flag lets .* cross the line breaks of pretty-printed JSON.
        assertTrue(Files.readString(gameDir.resolve("config/horizonui.json")).matches("(?s).*\"agreed\": true.*"));
    }
}
