// Stand-in for Forge's net.minecraftforge.common.MinecraftForge: the config screen of the mod being constructed.
package net.minecraftforge.common;

import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.fml.ModList;

public class MinecraftForge {
    public static void registerConfigScreen(Function<Screen, Screen> factory) {
        ModList.get().registerConfigScreen(factory);
    }
}
