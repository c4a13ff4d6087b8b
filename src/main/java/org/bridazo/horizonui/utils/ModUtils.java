/*
 * Asks Forge's mod list whether a mod with the given id is loaded.
 */
package org.bridazo.horizonui.utils;

import net.minecraftforge.fml.ModList;

public final class ModUtils {
    private ModUtils() {
    }

    public static boolean isModLoaded(String id) {
        return ModList.get().isLoaded(id);
    }
}
