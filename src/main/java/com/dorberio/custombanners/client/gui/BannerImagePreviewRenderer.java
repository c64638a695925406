/*
 * Draws an image onto a rectangular banner area of a GUI, one filled pixel at a time, by inverse
 * mapping. Each destination pixel is shifted by the offset, divided by the scale and rotated about
 * the banner centre, then normalized to UV to pick a source pixel. Pixels that land outside the
 * image or are nearly transparent are skipped so the banner background shows through.
 */
package com.dorberio.custombanners.client.gui;

import java.awt.image.BufferedImage;

import net.minecraft.client.gui.GuiGraphics;

public final class BannerImagePreviewRenderer {
    private BannerImagePreviewRenderer() {
    }

    public static void drawImageOnBanner(
            GuiGraphics guiGraphics,
            BufferedImage image,
            int bannerX,
            int bannerY,
            int bannerWidth,
            int bannerHeight,
            float offsetX,
            float offsetY,
            float scale,
            int rotation
    ) {
        // Nothing is drawn for a missing image or an empty target area.
        if (image == null || bannerWidth <= 0 || bannerHeight <= 0) {
            return;
        }

        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            return;
        }

        // The floor of 0.05 keeps the division below away from zero and negative scales, which
        // would mirror the image.
        float safeScale = Math.max(0.05F, scale);
        float centerX = bannerWidth / 2.0F;
        float centerY = bannerHeight / 2.0F;
        // Offsets are fractions of the banner size: on a 64-pixel-wide banner an offsetX of 1.0
        // shifts by 64 × 0.35 = 22.4 pixels.
        float shiftX = offsetX * bannerWidth * 0.35F;
        float shiftY = offsetY * bannerHeight * 0.35F;

        // Map each banner pixel back into image space and sample the source image there.
        for (int y = 0; y < bannerHeight; y++) {
            for (int x = 0; x < bannerWidth; x++) {
                float canvasX = x - centerX - shiftX;
                float canvasY = y - centerY - shiftY;

                canvasX /= safeScale;
                canvasY /= safeScale;

                float rotatedX = canvasX;
                float rotatedY = canvasY;
                // Only 90, 180 and 270 rotate; 0 and any other value leave the sample unrotated.
                switch (rotation) {
                    case 90 -> {
                        rotatedX = canvasY;
                        rotatedY = -canvasX;
                    }
                    case 180 -> {
                        rotatedX = -canvasX;
                        rotatedY = -canvasY;
                    }
                    case 270 -> {
                        rotatedX = -canvasY;
                        rotatedY = canvasX;
                    }
                    default -> {
                    }
                }

                float samplePixelX = rotatedX + centerX;
                float samplePixelY = rotatedY + centerY;
                // Dividing by the banner size, not the image size, stretches the image to fill the
                // banner: on a 64×128 banner with a 256×256 image at scale 1, the centre pixel
                // (32, 64) gives u = 0.5, v = 0.5 and samples (128, 128).
                float sampleU = samplePixelX / bannerWidth;
                float sampleV = samplePixelY / bannerHeight;

                // The cast truncates toward zero, so samples just below zero round to 0 and are
                // still drawn rather than skipped.
                int sampleX = (int) (sampleU * imageWidth);
                int sampleY = (int) (sampleV * imageHeight);

                if (sampleX < 0 || sampleY < 0 || sampleX >= imageWidth || sampleY >= imageHeight) {
                    continue;
                }

                int argb = image.getRGB(sampleX, sampleY);
                int alpha = (argb >>> 24) & 0xFF;
                // Pixels with alpha under 12 of 255 are treated as empty.
                if (alpha < 12) {
                    continue;
                }

                // The sampled ARGB value, alpha included, is the fill color, so partly transparent
                // pixels blend over the banner.
                guiGraphics.fill(bannerX + x, bannerY + y, bannerX + x + 1, bannerY + y + 1, argb);
            }
        }
    }
}
