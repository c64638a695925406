/*
 * Stores uploaded texture images as files under the world folder, each named by the SHA-256 hex
 * digest of its bytes. saveTexture repeats the byte-size and header-dimension checks with its own
 * effective limits, decodes the image, hashes the bytes, creates the directory if needed and
 * writes the file only when no file of that name exists. It returns a StoredTexture with the
 * digest, the decoded size and the uploader, so identical uploads always resolve to the same id
 * and file.
 */
package com.dorberio.custombanners.server.texture;

import com.dorberio.custombanners.config.ServerConfig;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class ServerBannerTextureStorage {
    private static final String STORAGE_FOLDER = "custom_banners";
    private static final String TEXTURES_FOLDER = "textures";

    /**
     * The same floors as the upload manager: smaller config values are raised to these.
     */
    private static final int MIN_SAFE_TEXTURE_WIDTH = 512;
    private static final int MIN_SAFE_TEXTURE_HEIGHT = 1024;
    private static final long MIN_SAFE_UPLOAD_BYTES = 5_000_000L;

    private ServerBannerTextureStorage() {
    }

    public static StoredTexture saveTexture(MinecraftServer server, UUID uploader, byte[] pngBytes) throws Exception {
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

        // HexFormat.of() gives 64 lowercase hex characters, so the file name depends only on the
        // bytes and contains only hex digits.
        String textureId = sha256(pngBytes);

        // Both paths are made absolute and normalised so the startsWith check compares like with
        // like.
        Path directory = getTexturesDir(server).toAbsolutePath().normalize();
        Files.createDirectories(directory);

        Path target = directory.resolve(textureId + ".png").toAbsolutePath().normalize();

        if (!target.startsWith(directory)) {
            throw new IOException("invalid storage path");
        }

        // An existing file is left untouched; since the name comes from the contents, re-uploading
        // identical bytes writes nothing.
        if (!Files.exists(target)) {
            Files.write(target, pngBytes);
        }

        // The uploader is recorded only in the returned record, not in the stored file.
        return new StoredTexture(textureId, image.getWidth(), image.getHeight(), uploader);
    }

    /**
     * Resolves to the world root's custom_banners/textures folder.
     */
    public static Path getTexturesDir(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT)
                .resolve(STORAGE_FOLDER)
                .resolve(TEXTURES_FOLDER);
    }

    private static int effectiveMaxTextureWidth() {
        return Math.max(ServerConfig.MAX_TEXTURE_WIDTH.get(), MIN_SAFE_TEXTURE_WIDTH);
    }

    private static int effectiveMaxTextureHeight() {
        return Math.max(ServerConfig.MAX_TEXTURE_HEIGHT.get(), MIN_SAFE_TEXTURE_HEIGHT);
    }

    /**
     * Only the 5,000,000 floor applies here; this limit has no BannerTemplateData cap.
     */
    private static long effectiveMaxUploadBytes() {
        return Math.max(ServerConfig.MAX_INPUT_FILE_SIZE_BYTES.get(), MIN_SAFE_UPLOAD_BYTES);
    }

    /**
     * Returns null when no ImageIO reader recognises the bytes; dimensions come from the header
     * before read(0) decodes pixels, and the reader is disposed in the finally block.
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

    private static String sha256(byte[] bytes) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return HexFormat.of().formatHex(digest.digest(bytes));
    }

    public record StoredTexture(
            String textureId,
            int width,
            int height,
            UUID uploader
    ) {
    }
}
