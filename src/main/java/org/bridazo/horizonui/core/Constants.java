/*
 * Shared constants and hooks for the mod: its id, a logger wrapper, and a static slot through
 * which the Forge entry supplies the mod list screen. The class holds only static state, and its
 * private constructor keeps it from being instantiated elsewhere.
 */
package org.bridazo.horizonui.core;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Constants {
    public static final String MOD_ID = "horizonui";
    public static final String MCVersion = "1.21.10";
    public static final Log LOG = new Log();

    /**
     * Null until the Forge entry sets it; the Mods button then does nothing.
     */
    public static ModScreenSupplier MOD_SCREEN_SUPPLIER;

    private Constants() {
    }

    /**
     * Size of Forge's ModList, read fresh on each call.
     */
    public static int getModCount() {
        return ModList.get().size();
    }

    public interface ModScreenSupplier {
        Screen getModListScreen(Screen parent);
    }

    public static final class Log {
        private final Logger logger = LoggerFactory.getLogger("HorizonUI");

        private Log() {
        }

        public void error(String msg) {
            logger.error(msg);
        }

        public void error(String msg, Throwable t) {
            logger.error(msg, t);
        }

        /**
         * Prefix and context are joined with no separator, then logged at error level with the
         * throwable's stack trace.
         */
        public void printStackTrace(Throwable e, String prefix, String context) {
            logger.error(prefix + context, e);
        }
    }
}
