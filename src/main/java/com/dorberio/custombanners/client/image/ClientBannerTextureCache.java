/*
 * Maps texture ids to the resource locations of dynamic textures registered with Minecraft's
 * texture manager. An id can be filled from a decoded image, from PNG bytes, or from a PNG file in
 * the singleplayer world folder. Each lookup checks the static map first; only a miss leads to
 * decoding or disk access. An id is registered at most once, because every registration path
 * checks the map first. No method here removes entries. The map is a plain HashMap without
 * synchronization.
 */
package com.dorberio.custombanners.client.image;

import com.dorberio.custombanners.world.item.BannerTemplateData;
import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelResource;

public final class ClientBannerTextureCache {
    /**
     * Cache of texture id to registered location, shared by every lookup method here.
     */
    private static final Map<String, ResourceLocation> TEXTURES = new HashMap<>();

    private ClientBannerTextureCache() {
    }

    /**
     * Converts each ARGB pixel to the ABGR layout that NativeImage.setPixelRGBA takes by swapping
     * red and blue. For example, 0xFF112233 becomes 0xFF332211. Null images, blank ids and ids
     * already present are ignored.
     */
    public static void registerLocal(String textureId, BufferedImage image) {
        if (textureId == null || textureId.isBlank() || image == null || TEXTURES.containsKey(textureId)) {
            return;
        }

        NativeImage nativeImage = new NativeImage(image.getWidth(), image.getHeight(), false);

        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);

                int a = (argb >>> 24) & 0xFF;
                int r = (argb >>> 16) & 0xFF;
                int g = (argb >>> 8) & 0xFF;
                int b = argb & 0xFF;

                int abgr = (a << 24)
                        | (b << 16)
                        | (g << 8)
                        | r;

                nativeImage.setPixelRGBA(x, y, abgr);
            }
        }

        // The id becomes part of the resource path, so ids must be valid path characters; the
        // lower-case hex hashes used elsewhere fit.
        ResourceLocation location = ResourceLocation.fromNamespaceAndPath(
                "custom_banners",
                "dynamic/banner/" + textureId
        );

        // The map entry is added only after the texture manager registration succeeds.
        Minecraft.getInstance().getTextureManager().register(location, new DynamicTexture(nativeImage));
        TEXTURES.put(textureId, location);
    }

    /**
     * On a cache miss, only the singleplayer world folder is tried. On a multiplayer client an id
     * that was never registered returns empty.
     */
    public static Optional<ResourceLocation> getTexture(String textureId) {
        if (textureId == null || textureId.isBlank()) {
            return Optional.empty();
        }

        ResourceLocation cached = TEXTURES.get(textureId);
        if (cached != null) {
            return Optional.of(cached);
        }

        tryLoadFromSingleplayerWorld(textureId);
        return Optional.ofNullable(TEXTURES.get(textureId));
    }

    /**
     * With no id given, the SHA-256 of the bytes is used, which matches the id the loader derives
     * for the same PNG. If the bytes do not decode, it falls back to the cache and singleplayer
     * lookup in getTexture.
     */
    public static Optional<ResourceLocation> getTextureFromPngBytes(String textureId, byte[] pngBytes) {
        String safeTextureId = textureId == null ? "" : textureId;

        if (safeTextureId.isBlank() && pngBytes != null && pngBytes.length > 0) {
            safeTextureId = sha256OrEmpty(pngBytes);
        }

        if (safeTextureId.isBlank()) {
            return Optional.empty();
        }

        ResourceLocation cached = TEXTURES.get(safeTextureId);
        if (cached != null) {
            return Optional.of(cached);
        }

        registerPngBytes(safeTextureId, pngBytes);

        if (TEXTURES.containsKey(safeTextureId)) {
            return Optional.of(TEXTURES.get(safeTextureId));
        }

        return getTexture(safeTextureId);
    }

    /**
     * Decodes without registering anything. Empty, oversized or unreadable input gives an empty
     * Optional instead of an exception.
     */
    public static Optional<BufferedImage> readImageFromPngBytes(byte[] pngBytes) {
        if (pngBytes == null || pngBytes.length == 0 || pngBytes.length > BannerTemplateData.MAX_PNG_BYTES) {
            return Optional.empty();
        }

        try {
            return Optional.ofNullable(ImageIO.read(new ByteArrayInputStream(pngBytes)));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * Applies the same size limit as readImageFromPngBytes. Decoding failures are ignored, and the
     * caller detects them by the id still being absent from the map.
     */
    private static void registerPngBytes(String textureId, byte[] pngBytes) {
        if (textureId == null || textureId.isBlank() || pngBytes == null || pngBytes.length == 0 || pngBytes.length > BannerTemplateData.MAX_PNG_BYTES) {
            return;
        }

        if (TEXTURES.containsKey(textureId)) {
            return;
        }

        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(pngBytes));

            if (image != null) {
                registerLocal(textureId, image);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks for <world>/custom_banners/textures/<id>.png and only runs while an integrated server
     * exists. A missing file or a read error leaves the cache unchanged.
     */
    private static void tryLoadFromSingleplayerWorld(String textureId) {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            IntegratedServer singleplayerServer = minecraft.getSingleplayerServer();

            if (singleplayerServer == null) {
                return;
            }

            Path texturePath = singleplayerServer.getWorldPath(LevelResource.ROOT)
                    .resolve("custom_banners")
                    .resolve("textures")
                    .resolve(textureId + ".png")
                    .toAbsolutePath()
                    .normalize();

            if (!Files.isRegularFile(texturePath)) {
                return;
            }

            BufferedImage image = ImageIO.read(texturePath.toFile());

            if (image != null) {
                registerLocal(textureId, image);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * An empty result means hashing failed, and getTextureFromPngBytes then treats the texture as
     * having no id.
     */
    private static String sha256OrEmpty(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(digest.digest(bytes));
        } catch (Exception ignored) {
            return "";
        }
    }
}
