// Stand-in for the game's net.minecraft.client.gui.components.DebugScreenOverlay: never shown here.
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
    public boolean showDebugScreen() { return false; }

    public void reset() {}
}
