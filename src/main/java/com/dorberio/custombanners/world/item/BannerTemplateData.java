/*
 * Immutable template for an uploaded PNG, stored on an item stack inside the custom-data component
 * under its own root key. fromPngBytes builds a fresh template by hashing the bytes, toTag/fromTag
 * convert it to and from NBT, and set/get attach it to or read it from a stack. The constructor
 * and the accessor both copy the byte array, so callers cannot change a stored record, and both
 * turn arrays above MAX_PNG_BYTES into empty ones.
 */
package com.dorberio.custombanners.world.item;

import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public record BannerTemplateData(
        int version,
        String textureId,
        int imageWidth,
        int imageHeight,
        byte[] pngBytes,
        String sha256
) {
    public static final int CURRENT_VERSION = 1;
    /**
     * Byte ceiling shared with CustomBannerData. For example, 1,750,001 bytes is rejected by
     * fromPngBytes but silently emptied by the constructor.
     */
    public static final int MAX_PNG_BYTES = 1_750_000;

    private static final String ROOT_KEY = "CustomBannerTemplate";

    /**
     * A null textureId becomes empty, and a blank sha256 falls back to textureId, so neither
     * string is null afterwards.
     */
    public BannerTemplateData {
        textureId = textureId == null ? "" : textureId;
        pngBytes = safeCopy(pngBytes);
        sha256 = sha256 == null || sha256.isBlank() ? textureId : sha256;
    }

    @Override
    public byte[] pngBytes() {
        return safeCopy(pngBytes);
    }

    /**
     * A template counts as loaded only with an id, a positive size and some bytes, so a record
     * emptied by safeCopy fails here.
     */
    public boolean hasImage() {
        return !textureId.isBlank() && imageWidth > 0 && imageHeight > 0 && pngBytes.length > 0;
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("Version", version);
        tag.putString("TextureId", textureId);
        tag.putInt("ImageWidth", imageWidth);
        tag.putInt("ImageHeight", imageHeight);
        tag.putByteArray("PngBytes", pngBytes);
        tag.putString("Sha256", sha256);
        return tag;
    }

    /**
     * A missing Version defaults to CURRENT_VERSION. A blank TextureId takes Sha256 and a blank
     * Sha256 takes the id, so either key alone restores both fields.
     */
    public static BannerTemplateData fromTag(CompoundTag tag) {
        byte[] bytes = tag.getByteArray("PngBytes");
        String sha256 = tag.getString("Sha256");
        String textureId = tag.getString("TextureId");
        if (textureId.isBlank()) {
            textureId = sha256;
        }

        return new BannerTemplateData(
                tag.contains("Version") ? tag.getInt("Version") : CURRENT_VERSION,
                textureId,
                tag.getInt("ImageWidth"),
                tag.getInt("ImageHeight"),
                bytes,
                sha256.isBlank() ? textureId : sha256
        );
    }

    public static BannerTemplateData fromPngBytes(byte[] pngBytes, int width, int height) throws Exception {
        // Checked before copying, since safeCopy drops oversized arrays.
        if (pngBytes != null && pngBytes.length > MAX_PNG_BYTES) {
            throw new IllegalArgumentException("image too large");
        }
        byte[] safeBytes = safeCopy(pngBytes);
        if (safeBytes.length <= 0) {
            throw new IllegalArgumentException("image is empty");
        }

        // The lowercase hex SHA-256 doubles as the texture id, so identical images get identical
        // ids. Negative sizes are clamped to 0.
        String sha256 = sha256(safeBytes);
        return new BannerTemplateData(
                CURRENT_VERSION,
                sha256,
                Math.max(0, width),
                Math.max(0, height),
                safeBytes,
                sha256
        );
    }

    /**
     * Replaces the whole custom-data component with a tag holding only this template.
     */
    public static void set(ItemStack stack, BannerTemplateData data) {
        CompoundTag root = new CompoundTag();
        root.put(ROOT_KEY, data.toTag());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    public static Optional<BannerTemplateData> get(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return Optional.empty();
        }

        // copyTag gives a separate tag, so reading never mutates the stack's component.
        CompoundTag root = customData.copyTag();
        if (!root.contains(ROOT_KEY)) {
            return Optional.empty();
        }

        return Optional.of(fromTag(root.getCompound(ROOT_KEY)));
    }

    /**
     * getInstance declares a checked exception, which is why this method and fromPngBytes throw
     * Exception. The 32 digest bytes become 64 hex characters.
     */
    private static String sha256(byte[] bytes) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return HexFormat.of().formatHex(digest.digest(bytes));
    }

    private static byte[] safeCopy(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new byte[0];
        }

        if (bytes.length > MAX_PNG_BYTES) {
            return new byte[0];
        }

        return bytes.clone();
    }
}
