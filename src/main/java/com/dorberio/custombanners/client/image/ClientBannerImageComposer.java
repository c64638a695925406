/*
 * Builds a same-sized copy of a source image with an offset, a zoom and a quarter-turn rotation
 * applied. For each output pixel it maps backwards into the source and copies the nearest source
 * pixel. The output starts fully transparent, since a new TYPE_INT_ARGB image is all zeros. Pixels
 * that map outside the source, or whose source alpha is below 12, stay transparent.
 */
package com.dorberio.custombanners.client.image;

import java.awt.image.BufferedImage;

public final class ClientBannerImageComposer {
    private ClientBannerImageComposer() {
    }

    public static BufferedImage composeFinalImage(BufferedImage source, float offsetX, float offsetY, float scale, int rotation) {
        if (source == null) {
            throw new IllegalArgumentException("source image is null");
        }

        int width = source.getWidth();
        int height = source.getHeight();
        BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        // The floor of 0.05 keeps the divisions below away from zero and from negative values, so
        // a zero or negative scale cannot flip or collapse the image.
        float safeScale = Math.max(0.05F, scale);
        float centerX = width / 2.0F;
        float centerY = height / 2.0F;

        // Offsets count in fractions of the image size. On a 256-pixel-wide image, offsetX 1 moves
        // the content 0.35 * 256 = 89.6 pixels to the right.
        float moveX = offsetX * width * 0.35F;
        float moveY = offsetY * height * 0.35F;

        // Inverse mapping: for every output pixel calculate its source pixel.
        // This avoids empty holes when the image is zoomed out.
        for (int py = 0; py < height; py++) {
            for (int px = 0; px < width; px++) {
                float localX = px - centerX - moveX;
                float localY = py - centerY - moveY;

                localX /= safeScale;
                localY /= safeScale;

                // A rotation other than 90, 180 or 270 samples without rotating. On a non-square
                // image, rotated coordinates can leave the source bounds, and those pixels are
                // then skipped.
                float rotatedX = localX;
                float rotatedY = localY;

                // Rotate back into source space.
                switch (rotation) {
                    case 90 -> {
                        rotatedX = localY;
                        rotatedY = -localX;
                    }
                    case 180 -> {
                        rotatedX = -localX;
                        rotatedY = -localY;
                    }
                    case 270 -> {
                        rotatedX = -localY;
                        rotatedY = localX;
                    }
                    default -> {
                        rotatedX = localX;
                        rotatedY = localY;
                    }
                }

                // Dividing by the size and multiplying back reduces to rotatedX + centerX. The int
                // cast truncates toward zero, so a value such as -0.5 still lands on column 0.
                float normalizedX = (rotatedX + centerX) / width;
                float normalizedY = (rotatedY + centerY) / height;

                int sourceX = (int) (normalizedX * width);
                int sourceY = (int) (normalizedY * height);

                if (sourceX < 0 || sourceY < 0 || sourceX >= width || sourceY >= height) {
                    continue;
                }

                int argb = source.getRGB(sourceX, sourceY);
                int alpha = (argb >>> 24) & 0xFF;

                // Nearly invisible source pixels are not copied and stay fully transparent.
                if (alpha < 12) {
                    continue;
                }

                output.setRGB(px, py, argb);
            }
        }

        return output;
    }
}
