// Stand-in for the game's net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;

public class JoinMultiplayerScreen extends SubScreen {
    /**
     * Shows only its title, without Minecraft's server list.
     */
    public JoinMultiplayerScreen(Screen parent) { super("Play Multiplayer", parent); }
}
