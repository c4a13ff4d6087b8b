// Stand-in for Forge's net.minecraftforge.client.event.ScreenEvent: only the opening event.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class ScreenEvent {
    /**
     * Neither cancelable nor holding the current screen, both of which Forge's event offers.
     */
    public static class Opening extends ScreenEvent {
        public static final EventBus<Opening> BUS = new EventBus<>();
        private Screen newScreen;

        public Opening(Screen newScreen) {
            this.newScreen = newScreen;
        }

        public Screen getNewScreen() { return newScreen; }

        public void setNewScreen(Screen newScreen) { this.newScreen = newScreen; }
    }
}
