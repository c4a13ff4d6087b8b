// Stand-in for the game's net.minecraft.client.multiplayer.ClientLevel: no level is ever loaded here.
package net.minecraft.client.multiplayer;

public class ClientLevel {}
