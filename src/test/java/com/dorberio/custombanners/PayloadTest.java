/*
 * Tests the two client-to-server payloads. Each stream codec must decode exactly what it encoded
 * and consume the whole buffer, and the chunk codec must reject a byte array longer than
 * MAX_CHUNK_BYTES. A transform payload must be ignored unless it targets the studio the player has
 * open, with its values brought into range before they are stored.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorberio.custombanners.network.payload.UpdateBannerTransformPayload;
import com.dorberio.custombanners.network.payload.UploadBannerTextureChunkPayload;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class PayloadTest extends TestWorld {
    private static RegistryFriendlyByteBuf buffer() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer());
    }

    @Test
    void chunkPayloadSurvivesTheWireAndRefusesAnOverlongArray() {
        // Negative and large coordinates and a negative UUID half check that neither value is
        // truncated or loses its sign on the wire.
        UploadBannerTextureChunkPayload sent = new UploadBannerTextureChunkPayload(new BlockPos(-30_000, -64, 29_999), new UUID(5L, -7L), 2, 3, 256, 512, new byte[] {9, 8, 7});
        RegistryFriendlyByteBuf wire = buffer();
        UploadBannerTextureChunkPayload.STREAM_CODEC.encode(wire, sent);
        UploadBannerTextureChunkPayload received = UploadBannerTextureChunkPayload.STREAM_CODEC.decode(wire);

        assertEquals(sent.studioPos(), received.studioPos());
        assertEquals(sent.uploadId(), received.uploadId());
        assertEquals(2, received.chunkIndex());
        assertEquals(3, received.totalChunks());
        assertEquals(256, received.width());
        assertEquals(512, received.height());
        assertArrayEquals(sent.bytes(), received.bytes());
        // No readable bytes left means decode read every field encode wrote.
        assertEquals(0, wire.readableBytes());

        RegistryFriendlyByteBuf overlong = buffer();
        UploadBannerTextureChunkPayload.STREAM_CODEC.encode(overlong, new UploadBannerTextureChunkPayload(BlockPos.of(0), UUID.randomUUID(), 0, 1, 1, 1,
                new byte[UploadBannerTextureChunkPayload.MAX_CHUNK_BYTES + 1]));
        // The encoder writes an array one byte over the limit, and decoding it must throw.
        assertThrows(RuntimeException.class, () -> UploadBannerTextureChunkPayload.STREAM_CODEC.decode(overlong));
    }

    @Test
    void transformPayloadSurvivesTheWire() {
        UpdateBannerTransformPayload sent = new UpdateBannerTransformPayload(new BlockPos(1, 2, 3), -0.5F, 0.25F, 1.75F, -90, 1.6F);
        RegistryFriendlyByteBuf wire = buffer();
        UpdateBannerTransformPayload.STREAM_CODEC.encode(wire, sent);

        // One equality check covers the position, the four transform values and the size.
        assertEquals(sent, UpdateBannerTransformPayload.STREAM_CODEC.decode(wire));
        assertEquals(0, wire.readableBytes());
    }

    @Test
    void transformIsClampedAndStoredOnlyForTheOpenStudio() {
        BannerStudioBlockEntity studio = placeStudio();
        BlockPos pos = GROUND.relative(Direction.UP);
        // Sent before any menu is open, so the studio keeps its stored scale of 1.0 and the player
        // gets no message.
        PacketDistributor.sendToServer(new UpdateBannerTransformPayload(pos, 3.0F, 3.0F, 2.0F, 90, 1.5F));
        CompoundTag untouched = studio.saveWithoutMetadata(level.registryAccess());
        assertEquals(1.0F, untouched.getFloat("SelectedScale"));
        assertEquals(0, player.messages.size());

        rightClick(pos);
        // With the menu open, a payload naming the block east of the studio is also dropped
        // without a message.
        PacketDistributor.sendToServer(new UpdateBannerTransformPayload(pos.relative(Direction.EAST), 3.0F, 3.0F, 2.0F, 90, 1.5F));
        assertEquals(0, player.messages.size());

        // Out-of-range values are brought in: offset X -20 becomes -16, offset Y 3 stays, scale 9
        // becomes 4, rotation 450 becomes 90 and size 5 becomes 2, and the player is told the
        // transform was applied.
        PacketDistributor.sendToServer(new UpdateBannerTransformPayload(pos, -20.0F, 3.0F, 9.0F, 450, 5.0F));
        CompoundTag stored = studio.saveWithoutMetadata(level.registryAccess());
        assertEquals(-16.0F, stored.getFloat("SelectedOffsetX"));
        assertEquals(3.0F, stored.getFloat("SelectedOffsetY"));
        assertEquals(4.0F, stored.getFloat("SelectedScale"));
        assertEquals(90, stored.getInt("SelectedRotation"));
        assertEquals(2.0F, stored.getFloat("SelectedBannerSize"));
        assertEquals(text("status.custom_banners.transform_applied"), lastMessage());
    }
}
