// Stand-in for the game's com.mojang.realmsclient.RealmsMainScreen.
package com.mojang.realmsclient;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;

/**
 * Only a titled screen that returns to its parent, unlike the game's Realms screen.
 */
public class RealmsMainScreen extends SubScreen {
    public RealmsMainScreen(Screen parent) { super("Realms", parent); }
}
