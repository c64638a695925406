/*
 * Carries one chunk of an image upload from client to server. Each chunk names the target studio,
 * an upload id shared by all chunks of one upload, its own index and the total count, and the
 * image's width and height. Read and write use the same field order, with the byte array last.
 */
package com.dorberio.custombanners.network.payload;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record UploadBannerTextureChunkPayload(
        BlockPos studioPos,
        UUID uploadId,
        int chunkIndex,
        int totalChunks,
        int width,
        int height,
        byte[] bytes
) implements CustomPacketPayload {
    /**
     * Decoding rejects a byte array longer than this. At this size the 1,750,000-byte server
     * ceiling needs at least 73 chunks: 1,750,000 / 24,000 ≈ 72.9, rounded up.
     */
    public static final int MAX_CHUNK_BYTES = 24_000;

    public static final Type<UploadBannerTextureChunkPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("custom_banners", "upload_banner_texture_chunk")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, UploadBannerTextureChunkPayload> STREAM_CODEC = StreamCodec.ofMember(
            UploadBannerTextureChunkPayload::write,
            UploadBannerTextureChunkPayload::new
    );

    public UploadBannerTextureChunkPayload(RegistryFriendlyByteBuf buffer) {
        this(
                buffer.readBlockPos(),
                buffer.readUUID(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
                buffer.readVarInt(),
            buffer.readByteArray(MAX_CHUNK_BYTES)
        );
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeBlockPos(this.studioPos);
        buffer.writeUUID(this.uploadId);
        buffer.writeVarInt(this.chunkIndex);
        buffer.writeVarInt(this.totalChunks);
        buffer.writeVarInt(this.width);
        buffer.writeVarInt(this.height);
        // writeByteArray prefixes the array with its length as a VarInt.
        buffer.writeByteArray(this.bytes);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
