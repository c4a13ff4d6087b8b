// Stand-in for the game's net.minecraft.client.gui.screens.options.OptionsScreen.
package net.minecraft.client.gui.screens.options;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.SubScreen;

public class OptionsScreen extends SubScreen {
    /**
     * The options are ignored: only the title is shown.
     */
    public OptionsScreen(Screen parent, Options options) { super("Options", parent); }
}
