// Stand-in for the game's net.minecraft.client.input.KeyEvent (256 is Escape).
package net.minecraft.client.input;

public record KeyEvent(int key) {}
