/*
 * Carries a banner transform from client to server for the studio at studioPos: two offsets, a
 * scale, an integer rotation and a banner size. The buffer constructor and write use the same
 * field order, and that order is the whole wire format; changing one without the other would
 * misread every field after the change.
 */
package com.dorberio.custombanners.network.payload;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record UpdateBannerTransformPayload(
    BlockPos studioPos,
    float offsetX,
    float offsetY,
    float scale,
    int rotation,
    float bannerSize
) implements CustomPacketPayload {

    public static final Type<UpdateBannerTransformPayload> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("custom_banners", "update_banner_transform")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateBannerTransformPayload> STREAM_CODEC = StreamCodec.ofMember(
        UpdateBannerTransformPayload::write,
        UpdateBannerTransformPayload::new
    );

    public UpdateBannerTransformPayload(RegistryFriendlyByteBuf buffer) {
        this(buffer.readBlockPos(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readVarInt(), buffer.readFloat());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.studioPos);
        buffer.writeFloat(this.offsetX);
        buffer.writeFloat(this.offsetY);
        buffer.writeFloat(this.scale);
        // Rotation goes as a VarInt, so small non-negative values take one byte while negative
        // values take five.
        buffer.writeVarInt(this.rotation);
        buffer.writeFloat(this.bannerSize);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
