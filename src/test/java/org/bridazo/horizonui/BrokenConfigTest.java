/*
 * Writes a truncated, unparseable JSON config before start and checks that the game still opens
 * the agreement popup, as on a first start.
 */
package org.bridazo.horizonui;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.nio.file.Path;

import org.bridazo.horizonui.core.gui.screens.AgreementPopupScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BrokenConfigTest {
    @Test
    void anUnreadableConfigAsksForTheAgreementAgain(@TempDir Path gameDir) throws Exception {
        assertInstanceOf(AgreementPopupScreen.class, TestGame.start(gameDir, "{\"agreed\": tru").screen);
    }
}
