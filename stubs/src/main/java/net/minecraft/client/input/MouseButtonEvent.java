// Stand-in for the game's net.minecraft.client.input.MouseButtonEvent, in GUI coordinates.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y) {}
