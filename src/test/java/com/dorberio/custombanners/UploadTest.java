/*
 * Tests the server side of chunked texture uploads. Each test places a studio, puts an empty
 * Banner Template in it and opens its menu. It then sends `UploadBannerTextureChunkPayload`
 * packets and reads the outcome from the player's last message, the template, the studio's saved
 * tag and the world folder. One test reads `BannerTextureUploadManager`'s private static
 * `SESSIONS` map by reflection to check that refused uploads are dropped. Another lowers the
 * per-player rate limit and sets it back afterwards.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorberio.custombanners.config.ServerConfig;
import com.dorberio.custombanners.network.payload.UploadBannerTextureChunkPayload;
import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.server.texture.BannerTextureUploadManager;
import com.dorberio.custombanners.world.item.BannerTemplateData;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server side of an upload, with each chunk handed through the payload handler the mod registered. */
class UploadTest extends TestWorld {
    private BannerStudioBlockEntity studio;
    private BlockPos studioPos;

    @BeforeEach
    void openStudioWithTemplate() {
        studio = placeStudio();
        studioPos = studio.getBlockPos();
        studio.getItems().setStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT, new ItemStack(ModItems.BANNER_TEMPLATE.get()));
        // The open menu matters: tests that set `containerMenu` to null get the "not open"
        // refusal.
        rightClick(studioPos);
    }

    /** Sends the bytes in chunks of at most 24,000, as the client's loader does, and returns the chunk count. */
    protected static int upload(BlockPos pos, byte[] png, int width, int height) {
        UUID uploadId = UUID.randomUUID();
        // Ceiling division: 24,001 bytes gives (24,001 + 23,999) / 24,000 = 2 chunks, and an empty
        // array gives 0 chunks, so nothing is sent.
        int total = (png.length + 23_999) / 24_000;
        for (int index = 0; index < total; index++) {
            // The last chunk holds only what is left; `Math.min` keeps the end of the range within
            // the array.
            byte[] chunk = Arrays.copyOfRange(png, index * 24_000, Math.min(png.length, (index + 1) * 24_000));
            // Every chunk carries the same upload id, total and size, with its own index.
            PacketDistributor.sendToServer(new UploadBannerTextureChunkPayload(pos, uploadId, index, total, width, height, chunk));
        }
        return total;
    }

    private Optional<BannerTemplateData> template() {
        return BannerTemplateData.get(studio.getItems().getStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT));
    }

    @Test
    void aMultiChunkUploadLandsInTheTemplateTheStudioSelectionAndTheWorldFolder() throws Exception {
        byte[] png = noisePng(256, 256);
        // 256x256 noise barely compresses, so the PNG is over 48,000 bytes and needs more than two
        // chunks.
        assertTrue(upload(studioPos, png, 256, 256) > 2);

        assertEquals("Image saved into Banner Template.", lastMessage());
        BannerTemplateData data = template().orElseThrow();
        assertTrue(data.hasImage());
        assertEquals(256, data.imageWidth());
        // The texture id is the lowercase hex SHA-256 of the whole PNG as sent.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(png)), data.textureId());
        assertEquals(data.textureId(), studio.saveWithoutMetadata(level.registryAccess()).getString("SelectedTextureId"));
        // The bytes are written unchanged to `custom_banners/textures/<id>.png` under the world's
        // root folder.
        Path saved = player.server.getWorldPath(LevelResource.ROOT).resolve("custom_banners/textures/" + data.textureId() + ".png");
        assertArrayEquals(png, Files.readAllBytes(saved));
    }

    @Test
    void badHeadersOtherStudiosAndBadImagesAreRefused() throws Exception {
        byte[] png = noisePng(16, 16);
        // A total of 0 chunks is refused as an invalid packet.
        PacketDistributor.sendToServer(new UploadBannerTextureChunkPayload(studioPos, UUID.randomUUID(), 0, 0, 16, 16, png));
        assertEquals("Upload rejected: invalid packet or old server config.", lastMessage());

        // A claimed height of 2000 is refused with the same message as a bad header.
        upload(studioPos, png, 16, 2000);
        assertEquals("Upload rejected: invalid packet or old server config.", lastMessage());

        // One block east is not the studio whose menu is open.
        upload(studioPos.relative(Direction.EAST), png, 16, 16);
        assertEquals("Upload rejected: wrong Banner Station.", lastMessage());

        // Three bytes are not a decodable image, so they get a different message from the header
        // refusals.
        upload(studioPos, new byte[] {1, 2, 3}, 16, 16);
        assertEquals("Upload failed: invalid image", lastMessage());

        player.containerMenu = null;
        upload(studioPos, png, 16, 16);
        assertEquals("Upload rejected: Banner Station is not open.", lastMessage());
        // None of the refused uploads wrote into the template.
        assertFalse(template().isPresent());
    }

    @Test
    void anUploadRefusedPartWayLeavesNoSessionBehind() throws Exception {
        // If the field is renamed, this throws `NoSuchFieldException` and the test fails before it
        // sends anything.
        Field field = BannerTextureUploadManager.class.getDeclaredField("SESSIONS");
        field.setAccessible(true);
        Map<?, ?> sessions = (Map<?, ?>) field.get(null);
        byte[] png = noisePng(256, 256);
        UUID uploadId = UUID.randomUUID();
        // Each chunk is the first 24,000 bytes of the PNG; the upload is refused before the bytes
        // would be joined, so their content does not matter.
        byte[] chunk = Arrays.copyOf(png, 24_000);

        PacketDistributor.sendToServer(new UploadBannerTextureChunkPayload(studioPos, uploadId, 0, 3, 256, 256, chunk));
        // The template is removed between chunk 0 and chunk 1, so the second chunk is refused and
        // the session must be removed.
        studio.getItems().setStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT, ItemStack.EMPTY);
        PacketDistributor.sendToServer(new UploadBannerTextureChunkPayload(studioPos, uploadId, 1, 3, 256, 256, chunk));
        assertEquals("Upload rejected: insert a Banner Template first.", lastMessage());
        assertTrue(sessions.isEmpty());

        studio.getItems().setStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT, new ItemStack(ModItems.BANNER_TEMPLATE.get()));
        // The same upload id starts again at index 0. It is then cut off by closing the menu, and
        // the map must be empty again.
        PacketDistributor.sendToServer(new UploadBannerTextureChunkPayload(studioPos, uploadId, 0, 3, 256, 256, chunk));
        player.containerMenu = null;
        PacketDistributor.sendToServer(new UploadBannerTextureChunkPayload(studioPos, uploadId, 1, 3, 256, 256, chunk));
        assertEquals("Upload rejected: Banner Station is not open.", lastMessage());
        assertTrue(sessions.isEmpty());
    }

    @Test
    void theRateLimitFromTheServerConfigRefusesFurtherUploads() throws Exception {
        // With a limit of 1, the second upload is refused and the template keeps the first image's
        // height of 16. `finally` sets the limit back to 20 whether the test passes or fails,
        // since the config value is shared by every later test.
        ServerConfig.MAX_UPLOAD_PER_MINUTE_PER_PLAYER.set(1);
        try {
            upload(studioPos, noisePng(16, 16), 16, 16);
            assertEquals("Image saved into Banner Template.", lastMessage());
            upload(studioPos, noisePng(16, 32), 16, 32);
            assertEquals("Upload rejected: rate limit.", lastMessage());
            assertEquals(16, template().orElseThrow().imageHeight());
        } finally {
            ServerConfig.MAX_UPLOAD_PER_MINUTE_PER_PLAYER.set(20);
        }
    }
}
