// Stand-in for the game's net.minecraft.ChatFormatting.
package net.minecraft;

public enum ChatFormatting { GRAY }
