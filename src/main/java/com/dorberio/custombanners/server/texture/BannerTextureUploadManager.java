/*
 * Reassembles a banner texture that a client sends in numbered chunks, checks it, stores it and
 * writes it into the Banner Template in the open Banner Station. Each chunk passes menu, station,
 * header and template checks, then lands in an UploadSession kept in a static map under the
 * payload's upload id; only chunk 0 creates a session, and only when the per-player rate limit
 * allows it. Once every index is filled the session is removed, its bytes are joined in index
 * order and checked against config-derived size limits, then handed to ServerBannerTextureStorage
 * and written into the template. A rejected chunk removes its session, so the client must restart
 * from chunk 0.
 */
package com.dorberio.custombanners.server.texture;

import com.dorberio.custombanners.config.ServerConfig;
import com.dorberio.custombanners.network.payload.UploadBannerTextureChunkPayload;
import com.dorberio.custombanners.world.inventory.BannerStudioMenu;
import com.dorberio.custombanners.world.item.BannerTemplateData;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class BannerTextureUploadManager {
    /**
     * Caps the per-upload slot array at 256 entries; with MAX_CHUNK_BYTES per chunk this bounds
     * how much one session can hold before the byte limit is applied.
     */
    private static final int MAX_CHUNKS = 256;

    /**
     * Floors for the config limits: the effectiveMax methods raise any smaller config value to
     * these, so a configured width of 256 still allows 512.
     */
    private static final int MIN_SAFE_TEXTURE_WIDTH = 512;
    private static final int MIN_SAFE_TEXTURE_HEIGHT = 1024;
    private static final long MIN_SAFE_UPLOAD_BYTES = 5_000_000L;

    /**
     * In-progress uploads keyed by the upload id carried in each payload; an entry is removed when
     * its upload completes or a chunk with its id is rejected.
     */
    private static final Map<UUID, UploadSession> SESSIONS = new HashMap<>();
    /**
     * One counter per player UUID, created on that player's first upload start and kept for as
     * long as the server runs.
     */
    private static final Map<UUID, UploadRateLimit> RATE_LIMITS = new HashMap<>();

    private BannerTextureUploadManager() {
    }

    /**
     * Handles one chunk of a texture upload. Every chunk re-checks the open menu, station
     * position, header limits and the template in slot 1, so closing the station or removing the
     * template mid-upload makes the remaining chunks fail and drops the session.
     */
    public static void handleChunk(ServerPlayer player, UploadBannerTextureChunkPayload payload) {
        if (!(player.containerMenu instanceof BannerStudioMenu menu)) {
            SESSIONS.remove(payload.uploadId());
            sendStatus(player, "Upload rejected: Banner Station is not open.", ChatFormatting.RED);
            return;
        }

        // Binds the upload to the station whose menu is open, so a payload naming another position
        // is refused even if a station stands there.
        if (!menu.getBlockPos().equals(payload.studioPos())) {
            SESSIONS.remove(payload.uploadId());
            sendStatus(player, "Upload rejected: wrong Banner Station.", ChatFormatting.RED);
            return;
        }

        if (!isValidChunkHeader(payload)) {
            SESSIONS.remove(payload.uploadId());
            sendStatus(player, "Upload rejected: invalid packet or old server config.", ChatFormatting.RED);
            return;
        }

        BlockEntity blockEntity = player.level().getBlockEntity(payload.studioPos());

        if (!(blockEntity instanceof BannerStudioBlockEntity studio)) {
            SESSIONS.remove(payload.uploadId());
            sendStatus(player, "Upload rejected: Banner Station missing.", ChatFormatting.RED);
            return;
        }

        if (!BannerStudioBlockEntity.isValidTemplate(studio.getItems().getStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT))) {
            SESSIONS.remove(payload.uploadId());
            sendStatus(player, "Upload rejected: insert a Banner Template first.", ChatFormatting.RED);
            return;
        }

        UploadSession session = SESSIONS.get(payload.uploadId());

        // Only chunk 0 can start a session; a later chunk with no session, for example after a
        // rejection removed it, is dropped without a message, so the client sees only the first
        // rejection.
        if (session == null) {
            if (payload.chunkIndex() != 0) {
                return;
            }

            // The rate limit is charged once per upload, when chunk 0 opens the session, not once
            // per chunk.
            if (!canUpload(player)) {
                sendStatus(player, "Upload rejected: rate limit.", ChatFormatting.RED);
                return;
            }

            session = new UploadSession(
                    player.getUUID(),
                    payload.studioPos(),
                    payload.totalChunks(),
                    payload.width(),
                    payload.height()
            );

            SESSIONS.put(payload.uploadId(), session);
        }

        // Compares against the player, station, chunk count and dimensions fixed by chunk 0; any
        // mismatch, such as another player reusing the id, discards the whole session.
        if (!session.isCompatible(player.getUUID(), payload)) {
            SESSIONS.remove(payload.uploadId());
            sendStatus(player, "Upload rejected: invalid session.", ChatFormatting.RED);
            return;
        }

        try {
            session.accept(payload);
        } catch (IOException exception) {
            SESSIONS.remove(payload.uploadId());
            sendStatus(player, "Upload rejected: " + exception.getMessage(), ChatFormatting.RED);
            return;
        }

        // Incomplete uploads return quietly; no progress message is sent per chunk.
        if (!session.isComplete()) {
            return;
        }

        // Removed before joining and decoding so a failure below cannot leave a finished session
        // in the map; the final catch only reports the error.
        SESSIONS.remove(payload.uploadId());

        try {
            byte[] pngBytes = session.join();
            DecodedTexture texture = decodeAndValidatePng(pngBytes);
            // Saved under the same SHA-256 id, where ClientBannerTextureCache looks for it.
            ServerBannerTextureStorage.saveTexture(player.server, player.getUUID(), pngBytes);

            // The template gets the decoded width and height, not the dimensions declared in the
            // chunk headers.
            BannerTemplateData templateData = BannerTemplateData.fromPngBytes(
                    pngBytes,
                    texture.width(),
                    texture.height()
            );

            // When the station refuses the write, the method returns without the success message.
            if (!studio.writeTemplateImage(player, templateData)) {
                return;
            }

            sendStatus(player, "Image saved into Banner Template.", ChatFormatting.GREEN);
        } catch (Exception exception) {
            sendStatus(player, "Upload failed: " + exception.getMessage(), ChatFormatting.RED);
        }
    }

    /**
     * Rejects headers outside the limits before anything is stored: with totalChunks 4, only
     * indices 0 to 3 pass, and a declared width of 600 passes only when the configured maximum is
     * at least 600, since the floor alone allows 512.
     */
    private static boolean isValidChunkHeader(UploadBannerTextureChunkPayload payload) {
        if (payload.totalChunks() <= 0 || payload.totalChunks() > MAX_CHUNKS) {
            return false;
        }

        if (payload.chunkIndex() < 0 || payload.chunkIndex() >= payload.totalChunks()) {
            return false;
        }

        if (payload.width() <= 0 || payload.height() <= 0) {
            return false;
        }

        if (payload.width() > effectiveMaxTextureWidth()) {
            return false;
        }

        if (payload.height() > effectiveMaxTextureHeight()) {
            return false;
        }

        return payload.bytes().length > 0 && payload.bytes().length <= UploadBannerTextureChunkPayload.MAX_CHUNK_BYTES;
    }

    private static int effectiveMaxTextureWidth() {
        return Math.max(ServerConfig.MAX_TEXTURE_WIDTH.get(), MIN_SAFE_TEXTURE_WIDTH);
    }

    private static int effectiveMaxTextureHeight() {
        return Math.max(ServerConfig.MAX_TEXTURE_HEIGHT.get(), MIN_SAFE_TEXTURE_HEIGHT);
    }

    /**
     * Raises the configured byte limit to at least 5,000,000 and then caps it at
     * BannerTemplateData.MAX_PNG_BYTES; a configured 1,000,000 becomes 5,000,000 before the cap is
     * applied.
     */
    private static long effectiveMaxUploadBytes() {
        return Math.min(
                Math.max(ServerConfig.MAX_INPUT_FILE_SIZE_BYTES.get(), MIN_SAFE_UPLOAD_BYTES),
                BannerTemplateData.MAX_PNG_BYTES
        );
    }

    /**
     * Checks byte size first, then the dimensions from the image header, so oversized input fails
     * before any pixels are decoded.
     */
    private static DecodedTexture decodeAndValidatePng(byte[] pngBytes) throws IOException {
        if (pngBytes.length <= 0) {
            throw new IOException("image is empty");
        }

        if (pngBytes.length > effectiveMaxUploadBytes()) {
            throw new IOException("image too large");
        }

        BufferedImage image = readImage(pngBytes, effectiveMaxTextureWidth(), effectiveMaxTextureHeight());

        if (image == null) {
            throw new IOException("invalid image");
        }

        if (image.getWidth() > effectiveMaxTextureWidth()) {
            throw new IOException("image width too large");
        }

        if (image.getHeight() > effectiveMaxTextureHeight()) {
            throw new IOException("image height too large");
        }

        return new DecodedTexture(image.getWidth(), image.getHeight());
    }

    /**
     * Returns null when ImageIO cannot open the bytes or no reader recognises them; only the first
     * matching reader is used, metadata is skipped, and the reader is disposed in the finally
     * block even when a size check throws.
     */
    private static BufferedImage readImage(byte[] bytes, int maxWidth, int maxHeight) throws IOException {
        try (ImageInputStream input = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            if (input == null) {
                return null;
            }

            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);

            if (!readers.hasNext()) {
                return null;
            }

            ImageReader reader = readers.next();

            try {
                reader.setInput(input, true, true);

                // Width and height come from the header here, before read(0) allocates the pixel
                // buffer.
                if (reader.getWidth(0) > maxWidth) {
                    throw new IOException("image width too large");
                }

                if (reader.getHeight(0) > maxHeight) {
                    throw new IOException("image height too large");
                }

                return reader.read(0);
            } finally {
                reader.dispose();
            }
        }
    }

    /**
     * The window is not a fixed minute: the counter resets only when more than 60,000 ms have
     * passed since the last counted upload. With a limit of 3, uploads at 0 s, 20 s and 40 s fill
     * it; a try at 50 s fails (10,000 ms since 40 s); at 101 s, 61,000 ms have passed, the counter
     * resets and the upload counts as 1. Refused tries do not move lastUploadMillis.
     */
    private static boolean canUpload(ServerPlayer player) {
        UUID playerId = player.getUUID();
        long now = System.currentTimeMillis();

        UploadRateLimit rateLimit = RATE_LIMITS.computeIfAbsent(playerId, ignored -> new UploadRateLimit());

        rateLimit.clearOld(now);

        if (rateLimit.uploadsInLastMinute >= ServerConfig.MAX_UPLOAD_PER_MINUTE_PER_PLAYER.get()) {
            return false;
        }

        rateLimit.uploadsInLastMinute++;
        rateLimit.lastUploadMillis = now;

        return true;
    }

    private static void sendStatus(ServerPlayer player, String message, ChatFormatting color) {
        // Passing true shows the message in the action bar above the hotbar rather than in chat.
        player.displayClientMessage(Component.literal(message).withStyle(color), true);
    }

    /**
     * Slots for one upload's chunks, indexed by chunk number, plus the player, station, chunk
     * count and dimensions fixed when chunk 0 arrived.
     */
    private static final class UploadSession {
        private final UUID playerId;
        private final BlockPos studioPos;
        private final int totalChunks;
        private final int width;
        private final int height;

        private final byte[][] chunks;

        private int receivedChunks;
        private int totalBytes;

        private UploadSession(
                UUID playerId,
                BlockPos studioPos,
                int totalChunks,
                int width,
                int height
        ) {
            this.playerId = playerId;
            this.studioPos = studioPos;
            this.totalChunks = totalChunks;
            this.width = width;
            this.height = height;
            // Sized once from totalChunks, which the header check keeps between 1 and 256.
            this.chunks = new byte[totalChunks][];
        }

        private boolean isCompatible(UUID playerId, UploadBannerTextureChunkPayload payload) {
            return this.playerId.equals(playerId)
                    && this.studioPos.equals(payload.studioPos())
                    && this.totalChunks == payload.totalChunks()
                    && this.width == payload.width()
                    && this.height == payload.height();
        }

        private void accept(UploadBannerTextureChunkPayload payload) throws IOException {
            // A repeated index is ignored and the first copy kept, so resent chunks neither raise
            // receivedChunks nor add to totalBytes.
            if (chunks[payload.chunkIndex()] != null) {
                return;
            }

            chunks[payload.chunkIndex()] = payload.bytes();
            receivedChunks++;
            totalBytes += payload.bytes().length;

            // The running total is checked after each new chunk; the thrown exception makes
            // handleChunk remove the session.
            if (totalBytes > effectiveMaxUploadBytes()) {
                throw new IOException("image too large");
            }
        }

        /**
         * Because only new indices raise receivedChunks, equality means every slot is filled.
         */
        private boolean isComplete() {
            return receivedChunks == totalChunks;
        }

        /**
         * Concatenates in index order, not arrival order, into a buffer presized to totalBytes.
         */
        private byte[] join() throws IOException {
            ByteArrayOutputStream output = new ByteArrayOutputStream(totalBytes);

            for (byte[] chunk : chunks) {
                if (chunk == null) {
                    throw new IOException("missing chunk");
                }

                output.write(chunk);
            }

            return output.toByteArray();
        }
    }

    /**
     * Both fields start at 0, so the first clearOld call sees a large gap and starts the count
     * from zero.
     */
    private static final class UploadRateLimit {
        private long lastUploadMillis;
        private int uploadsInLastMinute;

        private void clearOld(long now) {
            if (now - lastUploadMillis > 60_000L) {
                uploadsInLastMinute = 0;
            }
        }
    }

    private record DecodedTexture(int width, int height) {
    }
}
