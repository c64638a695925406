/*
 * Holds the client's banner-studio editing state in static fields, for one studio position at a
 * time. A successful upload sets the studio position, file name and preview image through
 * setSelectedImage, which also resets offset, scale and rotation but keeps the banner size.
 * Selecting an image for another position replaces the earlier state. Every transform change goes
 * through setTransform, which clamps offsets and scale, snaps rotation to a quarter turn and
 * clamps the banner size with BannerSizeHelper. clearFor drops everything, but only for the studio
 * that currently owns the state.
 */
package com.dorberio.custombanners.client.image;

import com.dorberio.custombanners.util.BannerSizeHelper;

import java.awt.image.BufferedImage;

import net.minecraft.core.BlockPos;

public final class ClientBannerStudioSession {
    /**
     * Bounds applied to both offset axes by setTransform.
     */
    public static final float MIN_IMAGE_OFFSET = -16.0F;
    public static final float MAX_IMAGE_OFFSET = 16.0F;

    private static BlockPos studioPos;
    private static String selectedFileName = "";

    private static BufferedImage previewImage;
    private static float offsetX = 0.0F;
    private static float offsetY = 0.0F;
    private static float scale = 1.0F;
    private static int rotation = 0;
    private static float bannerSize = 1.0F;

    private ClientBannerStudioSession() {
    }

    /**
     * Banner size is not reset here, so it survives picking a new image.
     */
    public static void setSelectedImage(BlockPos pos, String fileName, BufferedImage image) {
        studioPos = pos;
        selectedFileName = fileName == null ? "" : fileName;
        previewImage = image;

        offsetX = 0.0F;
        offsetY = 0.0F;
        scale = 1.0F;
        rotation = 0;
    }

    /**
     * Requires both an image and a matching position, so a preview chosen in one studio is not
     * reported for another.
     */
    public static boolean hasImageFor(BlockPos pos) {
        return previewImage != null
                && studioPos != null
                && studioPos.equals(pos);
    }

    public static BufferedImage getPreviewImage() {
        return previewImage;
    }

    public static String getSelectedFileName() {
        return selectedFileName == null ? "" : selectedFileName;
    }

    public static float getOffsetX() {
        return offsetX;
    }

    public static float getOffsetY() {
        return offsetY;
    }

    public static float getScale() {
        return scale;
    }

    public static int getRotation() {
        return rotation;
    }

    public static float getBannerSize() {
        return bannerSize;
    }

    public static void setBannerSize(float newBannerSize) {
        bannerSize = BannerSizeHelper.clampBannerSize(newBannerSize);
    }

    /**
     * Scale is held between 0.25 and 4 and offsets between -16 and 16. Out-of-range input is
     * clamped, never rejected.
     */
    public static void setTransform(float newOffsetX, float newOffsetY, float newScale, int newRotation, float newBannerSize) {
        offsetX = clamp(newOffsetX, MIN_IMAGE_OFFSET, MAX_IMAGE_OFFSET);
        offsetY = clamp(newOffsetY, MIN_IMAGE_OFFSET, MAX_IMAGE_OFFSET);
        scale = clamp(newScale, 0.25F, 4.0F);
        rotation = normalizeRotation(newRotation);
        bannerSize = BannerSizeHelper.clampBannerSize(newBannerSize);
    }

    /**
     * Keeps the current banner size; resetAll below sets it back to 1 as well.
     */
    public static void resetTransform() {
        setTransform(0.0F, 0.0F, 1.0F, 0, bannerSize);
    }

    public static void resetAll() {
        setTransform(0.0F, 0.0F, 1.0F, 0, 1.0F);
    }

    /**
     * A call for a studio that does not own the state does nothing, so closing one studio cannot
     * wipe another's selection.
     */
    public static void clearFor(BlockPos pos) {
        if (studioPos == null || !studioPos.equals(pos)) {
            return;
        }

        studioPos = null;
        selectedFileName = "";
        previewImage = null;

        setTransform(0.0F, 0.0F, 1.0F, 0, 1.0F);
    }

    /**
     * Wraps any angle into 0..359 and keeps only the exact quarter turns. For example, -90 gives
     * -90 % 360 = -90, plus 360 = 270; 450 gives 90; 45 is not a quarter turn and becomes 0.
     */
    private static int normalizeRotation(int value) {
        int normalized = value % 360;

        if (normalized < 0) {
            normalized += 360;
        }

        if (normalized == 90 || normalized == 180 || normalized == 270) {
            return normalized;
        }

        return 0;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
