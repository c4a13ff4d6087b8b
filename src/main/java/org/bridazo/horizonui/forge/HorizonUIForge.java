package org.bridazo.horizonui.forge;

import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import org.bridazo.horizonui.core.Constants;
import org.bridazo.horizonui.core.config.screen.ConfigScreen;
import org.bridazo.horizonui.core.gui.screens.TitleScreen;

@Mod(Constants.MOD_ID)
public class HorizonUIForge {
    public HorizonUIForge() {
        Constants.MOD_SCREEN_SUPPLIER = ModListScreen::new;
        MinecraftForge.registerConfigScreen(ConfigScreen::new);
        // TitleScreen captures isReturningFromSubscreen at construction, so only a fresh instance
        // shows the menu at once and opaque when coming back from a subscreen.
        ScreenEvent.Opening.BUS.addListener(event -> {
            if (event.getNewScreen() instanceof net.minecraft.client.gui.screens.TitleScreen
                    || event.getNewScreen() instanceof TitleScreen) {
                event.setNewScreen(new TitleScreen());
            }
        });
    }
}
