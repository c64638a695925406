/*
 * Maps a banner count to a size scale and clamps counts to 1 to 16 and sizes to 1.0 to 2.0.
 */
package com.dorberio.custombanners.util;

public final class BannerSizeHelper {
    public static final int MIN_BANNER_COUNT = 1;
    public static final int MAX_BANNER_COUNT = 16;

    public static final float MIN_BANNER_SIZE = 1.0F;
    public static final float MAX_BANNER_SIZE = 2.0F;

    private BannerSizeHelper() {
    }

    /**
     * Linear in the clamped count, each banner past the first adding 1/15: a count of 4 gives
     * progress 3/15 = 0.2 and size 1.2, 16 or more gives 2.0, and 0 or negative counts clamp to 1
     * and give 1.0.
     */
    public static float sizeFromBannerCount(int bannerCount) {
        int count = clamp(bannerCount, MIN_BANNER_COUNT, MAX_BANNER_COUNT);

        // This early return yields the same 1.0 the formula would give for a count of 1.
        if (count <= 1) {
            return MIN_BANNER_SIZE;
        }

        float progress = (count - MIN_BANNER_COUNT) / (float) (MAX_BANNER_COUNT - MIN_BANNER_COUNT);

        return MIN_BANNER_SIZE + progress * (MAX_BANNER_SIZE - MIN_BANNER_SIZE);
    }

    public static int clampBannerCount(int bannerCount) {
        return clamp(bannerCount, MIN_BANNER_COUNT, MAX_BANNER_COUNT);
    }

    public static float clampBannerSize(float bannerSize) {
        return Math.max(MIN_BANNER_SIZE, Math.min(MAX_BANNER_SIZE, bannerSize));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
