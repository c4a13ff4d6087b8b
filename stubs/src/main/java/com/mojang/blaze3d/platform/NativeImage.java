// Stand-in for the game's com.mojang.blaze3d.platform.NativeImage: ARGB pixels in memory.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width, height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getPixel(int x, int y) { return pixels[y * width + x]; }

    public void setPixel(int x, int y, int argb) { pixels[y * width + x] = argb; }

    /** After close the pixels are gone, as the game frees the native memory. */
    @Override
    public void close() { pixels = null; }
}
