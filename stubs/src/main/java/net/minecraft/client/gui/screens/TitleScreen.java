// Stand-in for the game's own net.minecraft.client.gui.screens.TitleScreen.
package net.minecraft.client.gui.screens;

public class TitleScreen extends SubScreen {
    public TitleScreen() { super("Minecraft", null); }
}
