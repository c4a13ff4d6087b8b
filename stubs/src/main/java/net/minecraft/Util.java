// Stand-in for the game's net.minecraft.Util: opening an address prints it.
package net.minecraft;

public class Util {
    public static OS getPlatform() { return OS.UNKNOWN; }

    public enum OS {
        UNKNOWN;

        public void openUri(String uri) { System.out.println("Opening " + uri); }
    }
}
