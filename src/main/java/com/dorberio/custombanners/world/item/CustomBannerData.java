/*
 * Record for a finished custom banner: image bytes and id, placement offsets, scale, rotation,
 * base color, image size, uploader and banner size. It is stored under its own key in an item
 * stack's custom-data component. The constructor normalizes fields that may be missing,
 * toTag/fromTag round-trip the record through NBT, and set/get attach it to a stack.
 * CustomBannerItem reads it back when the banner is placed.
 */
package com.dorberio.custombanners.world.item;

import com.dorberio.custombanners.util.BannerSizeHelper;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public record CustomBannerData(
        String textureId,
        byte[] pngBytes,
        float offsetX,
        float offsetY,
        float scale,
        int rotation,
        String baseColor,
        int imageWidth,
        int imageHeight,
        UUID uploader,
        float bannerSize
) {
    private static final String ROOT_KEY = "CustomBanner";

    /**
     * A null id becomes empty, the bytes are copied under the template's size ceiling, a blank
     * color becomes white, and bannerSize goes through BannerSizeHelper. Every record holds these
     * forms however it was built.
     */
    public CustomBannerData {
        textureId = textureId == null ? "" : textureId;
        pngBytes = safeCopy(pngBytes);
        baseColor = baseColor == null || baseColor.isBlank() ? "white" : baseColor;
        bannerSize = BannerSizeHelper.clampBannerSize(bannerSize);
    }

    @Override
    public byte[] pngBytes() {
        return safeCopy(pngBytes);
    }

    /**
     * A blank banner with a neutral transform: no image, zero offset, scale 1, rotation 0 and size
     * 1.
     */
    public static CustomBannerData placeholder(String baseColor, UUID uploader) {
        return new CustomBannerData("", new byte[0], 0.0F, 0.0F, 1.0F, 0, baseColor, 0, 0, uploader, 1.0F);
    }

    /**
     * Looser than the template's hasImage: an id alone, or bytes alone, is enough.
     */
    public boolean hasTexture() {
        return (textureId != null && !textureId.isBlank()) || pngBytes.length > 0;
    }

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.putString("TextureId", textureId == null ? "" : textureId);
        tag.putByteArray("PngBytes", pngBytes);
        // The id is written a second time under Sha256, the key BannerTemplateData uses.
        tag.putString("Sha256", textureId == null ? "" : textureId);
        tag.putFloat("OffsetX", offsetX);
        tag.putFloat("OffsetY", offsetY);
        tag.putFloat("Scale", scale);
        tag.putInt("Rotation", rotation);
        tag.putString("BaseColor", baseColor == null ? "white" : baseColor);
        tag.putInt("ImageWidth", imageWidth);
        tag.putInt("ImageHeight", imageHeight);
        // A null uploader is written as the zero UUID, and fromTag supplies the same value when
        // the key is absent, so the uploader always reads back non-null.
        tag.putUUID("Uploader", uploader == null ? new UUID(0L, 0L) : uploader);
        tag.putFloat("BannerSize", BannerSizeHelper.clampBannerSize(bannerSize));
        return tag;
    }

    public static CustomBannerData fromTag(CompoundTag tag) {
        UUID uploader = tag.hasUUID("Uploader") ? tag.getUUID("Uploader") : new UUID(0L, 0L);
        // A missing BannerSize defaults to 1.0 and a blank BaseColor to white, matching
        // placeholder.
        float bannerSize = tag.contains("BannerSize") ? tag.getFloat("BannerSize") : 1.0F;
        String baseColor = tag.getString("BaseColor");
        return new CustomBannerData(
                tag.getString("TextureId"),
                tag.getByteArray("PngBytes"),
                tag.getFloat("OffsetX"),
                tag.getFloat("OffsetY"),
                tag.getFloat("Scale"),
                tag.getInt("Rotation"),
                baseColor.isBlank() ? "white" : baseColor,
                tag.getInt("ImageWidth"),
                tag.getInt("ImageHeight"),
                uploader,
                BannerSizeHelper.clampBannerSize(bannerSize)
        );
    }

    /**
     * Overwrites the whole custom-data component, including any template that
     * BannerTemplateData.set stored on the same stack.
     */
    public static void set(ItemStack stack, CustomBannerData data) {
        CompoundTag root = new CompoundTag();
        root.put(ROOT_KEY, data.toTag());
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
    }

    public static Optional<CustomBannerData> get(ItemStack stack) {
        CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
        if (customData == null) {
            return Optional.empty();
        }

        CompoundTag root = customData.copyTag();
        if (!root.contains(ROOT_KEY)) {
            return Optional.empty();
        }

        return Optional.of(fromTag(root.getCompound(ROOT_KEY)));
    }

    /**
     * Same rule as BannerTemplateData: null, empty or oversized arrays become empty, and all
     * others are cloned.
     */
    private static byte[] safeCopy(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new byte[0];
        }
        if (bytes.length > BannerTemplateData.MAX_PNG_BYTES) {
            return new byte[0];
        }
        return bytes.clone();
    }
}
