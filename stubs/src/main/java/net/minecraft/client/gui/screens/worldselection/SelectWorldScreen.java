// Stand-in for the game's net.minecraft.client.gui.screens.worldselection.SelectWorldScreen.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;

public class SelectWorldScreen extends SubScreen {
    /**
     * Shows only its title, without Minecraft's world list.
     */
    public SelectWorldScreen(Screen parent) { super("Select World", parent); }
}
