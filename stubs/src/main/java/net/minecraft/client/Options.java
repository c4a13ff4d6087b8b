// Stand-in for the game's net.minecraft.client.Options.
package net.minecraft.client;

public class Options {}
