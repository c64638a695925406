// Stand-in for Mojang's NativeImage: pixels in ABGR order, kept in memory.
package com.mojang.blaze3d.platform;

public final class NativeImage {
    private final int width;
    private final int height;
    private final int[] pixels;

    /**
     * useCalloc is ignored; pixels start zeroed even when it is false.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPixelRGBA(int x, int y) {
        return pixels[x + y * width];
    }

    public void setPixelRGBA(int x, int y, int abgrColor) {
        pixels[x + y * width] = abgrColor;
    }
}
