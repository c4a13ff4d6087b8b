// Stand-in for the game's com.mojang.blaze3d.systems.RenderSystem: only the render thread check.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static Thread renderThread;

    public static void initRenderThread() { renderThread = Thread.currentThread(); }

    public static boolean isOnRenderThread() { return Thread.currentThread() == renderThread; }
}
