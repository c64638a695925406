// Stand-in for Minecraft's Mth.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = (float) (Math.PI * 2.0);

    private Mth() {
    }

    public static float cos(float value) {
        // Exact value here, unlike the game's lookup table.
        return (float) Math.cos(value);
    }
}
