/*
 * Turns an image the player picks into a banner texture upload. The file is chosen through a
 * native dialog, or an imports folder is opened when the dialog is off or fails. The file is then
 * checked, decoded, fitted into a 256x512 canvas and PNG-encoded. The PNG is hashed, registered in
 * the local texture cache under that hash and sent to the server in chunks. Edited images skip the
 * picking and resizing and join at the encode step. Each failure shows an action-bar status and
 * returns a failed UploadStartResult instead of throwing.
 */
package com.dorberio.custombanners.client.image;

import com.dorberio.custombanners.config.ClientConfig;
import com.dorberio.custombanners.network.payload.UploadBannerTextureChunkPayload;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Locale;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

public final class ClientBannerImageLoader {
    /**
     * Limits on the decoded source resolution. Both must hold, so a 1080x1920 portrait image fails
     * the height limit.
     */
    public static final int MAX_SOURCE_IMAGE_WIDTH = 1920;
    public static final int MAX_SOURCE_IMAGE_HEIGHT = 1080;

    /**
     * Fixed size of the banner canvas that every picked image is fitted into.
     */
    private static final int TARGET_WIDTH = 256;
    private static final int TARGET_HEIGHT = 512;

    /**
     * Raw file-size limit, checked before decoding. The status message shows it divided down to
     * whole megabytes (10).
     */
    private static final int MAX_SOURCE_FILE_SIZE_BYTES = 10_000_000;
    /**
     * Limit on the encoded PNG of the final image, which is what actually gets sent.
     */
    private static final int MAX_PROCESSED_UPLOAD_BYTES = 1_750_000;

    private ClientBannerImageLoader() {
    }

    /**
     * Checks run cheapest first: picker result, extension, file size, then decoding and
     * resolution. A bad file is therefore rejected before it is read into memory. Any exception
     * along the way becomes a failed result carrying the exception message.
     */
    public static UploadStartResult loadAndUpload(BlockPos studioPos) {
        try {
            FileChoice fileChoice = chooseFile();
            File selectedFile = fileChoice.file();

            if (selectedFile == null) {
                Component message = fileChoice.message();
                showStatus(message);
                return UploadStartResult.failed(message);
            }

            String fileName = selectedFile.getName();
            String lowerName = fileName.toLowerCase(Locale.ROOT);

            // GIFs are caught before the general extension check so they get their own message
            // rather than the generic unsupported-format one.
            if (lowerName.endsWith(".gif")) {
                Component message = Component.translatable("status.custom_banners.gif_not_available")
                        .withStyle(ChatFormatting.RED);

                showStatus(message);
                return UploadStartResult.failed(message);
            }

            if (!isSupportedImageName(lowerName)) {
                Component message = Component.translatable("status.custom_banners.unsupported_format")
                        .withStyle(ChatFormatting.RED);

                showStatus(message);
                return UploadStartResult.failed(message);
            }

            if (selectedFile.length() > MAX_SOURCE_FILE_SIZE_BYTES) {
                Component message = Component.translatable(
                        "status.custom_banners.image_file_too_large",
                        MAX_SOURCE_FILE_SIZE_BYTES / 1_000_000
                ).withStyle(ChatFormatting.RED);

                showStatus(message);
                return UploadStartResult.failed(message);
            }

            // ImageIO.read returns null when no installed reader understands the file, so a file
            // with a valid extension but corrupt content ends here.
            BufferedImage source = ImageIO.read(selectedFile);

            if (source == null) {
                Component message = Component.translatable("status.custom_banners.invalid_image")
                        .withStyle(ChatFormatting.RED);

                showStatus(message);
                return UploadStartResult.failed(message);
            }

            if (source.getWidth() > MAX_SOURCE_IMAGE_WIDTH || source.getHeight() > MAX_SOURCE_IMAGE_HEIGHT) {
                Component message = Component.translatable(
                        "status.custom_banners.image_resolution_too_large",
                        MAX_SOURCE_IMAGE_WIDTH,
                        MAX_SOURCE_IMAGE_HEIGHT
                ).withStyle(ChatFormatting.RED);

                showStatus(message);
                return UploadStartResult.failed(message);
            }

            // The resized image is both uploaded and handed to the studio session as the preview
            // that later edits start from.
            ProcessedImage processedImage = resizeToBanner(source);
            UploadStartResult uploadResult = uploadProcessedImage(studioPos, processedImage.image(), fileName);

            // The session is updated only when the upload started, so a rejected upload leaves the
            // previous selection and transform in place.
            if (uploadResult.started()) {
                ClientBannerStudioSession.setSelectedImage(
                        studioPos,
                        fileName,
                        processedImage.image()
                );
            }

            return uploadResult;
        } catch (Exception exception) {
            Component message = Component.literal("Image load failed: " + exception.getMessage())
                    .withStyle(ChatFormatting.RED);

            showStatus(message);
            return UploadStartResult.failed(message);
        }
    }

    /**
     * Sends an already prepared image as is, with no resizing and no source limits. Only the
     * encoded-size limit in uploadProcessedImage applies. A null or blank name falls back to
     * "edited.png".
     */
    public static UploadStartResult uploadEditedImage(BlockPos studioPos, BufferedImage image, String fileName) {
        try {
            if (image == null) {
                Component message = Component.translatable("status.custom_banners.invalid_image")
                        .withStyle(ChatFormatting.RED);

                showStatus(message);
                return UploadStartResult.failed(message);
            }

            return uploadProcessedImage(
                    studioPos,
                    image,
                    fileName == null || fileName.isBlank() ? "edited.png" : fileName
            );
        } catch (Exception exception) {
            Component message = Component.literal("Edited image upload failed: " + exception.getMessage())
                    .withStyle(ChatFormatting.RED);

            showStatus(message);
            return UploadStartResult.failed(message);
        }
    }

    /**
     * Shared end of both upload paths. The texture id is the SHA-256 of the PNG bytes, so
     * identical images always get the same id. The image is registered locally before sending so
     * this client can render it straight away; registerLocal ignores an id it already holds. A
     * started result only means the chunks were sent; no server reply is awaited here.
     */
    private static UploadStartResult uploadProcessedImage(BlockPos studioPos, BufferedImage image, String fileName) throws Exception {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        ImageIO.write(image, "png", outputStream);

        byte[] pngBytes = outputStream.toByteArray();

        // The size is only known after encoding, so the PNG is built in memory first and then
        // measured.
        if (pngBytes.length > MAX_PROCESSED_UPLOAD_BYTES) {
            Component message = Component.translatable("status.custom_banners.processed_image_too_large")
                    .withStyle(ChatFormatting.RED);

            showStatus(message);
            return UploadStartResult.failed(message);
        }

        String textureId = sha256(pngBytes);

        ClientBannerTextureCache.registerLocal(textureId, image);
        sendChunks(studioPos, pngBytes, image.getWidth(), image.getHeight());

        Component message = Component.translatable("status.custom_banners.uploading_image")
                .withStyle(ChatFormatting.YELLOW);

        showStatus(message);

        return UploadStartResult.started(fileName, message);
    }

    /**
     * A cancelled native dialog returns "no file selected" without opening any folder. A disabled
     * or failed dialog opens the imports folder and returns the file-picker-failed status, which
     * is the only way the folder gets opened.
     */
    private static FileChoice chooseFile() {
        if (ClientConfig.USE_NATIVE_FILE_PICKER.get()) {
            FilePickerResult result = openTinyFileDialog();

            if (result.file() != null) {
                return FileChoice.selected(result.file());
            }

            if (result.cancelled()) {
                return FileChoice.failed(
                        Component.translatable("status.custom_banners.no_file_selected")
                                .withStyle(ChatFormatting.YELLOW)
                );
            }
        }

        openImportsFolder();

        Component message = Component.translatable("status.custom_banners.file_picker_failed")
                .withStyle(ChatFormatting.YELLOW);

        return FileChoice.failed(message);
    }

    /**
     * The filter pattern strings live on the LWJGL memory stack and are freed when the
     * try-with-resources block exits. flip() sets the buffer limit to the three patterns written.
     * Any Throwable from the native call is reported as a failure, not a cancel, which sends the
     * caller to the folder fallback.
     */
    private static FilePickerResult openTinyFileDialog() {
        try {
            try (MemoryStack stack = MemoryStack.stackPush()) {
                PointerBuffer filters = stack.mallocPointer(3);
                filters.put(stack.UTF8("*.png"));
                filters.put(stack.UTF8("*.jpg"));
                filters.put(stack.UTF8("*.jpeg"));
                filters.flip();

                String selectedPath = TinyFileDialogs.tinyfd_openFileDialog(
                        "Select banner image",
                        "",
                        filters,
                        "PNG/JPG images",
                        false
                );

                // The dialog returns null when the user closes it without choosing, so this is
                // treated as a cancel.
                if (selectedPath == null || selectedPath.isBlank()) {
                    return FilePickerResult.cancelledResult();
                }

                File selectedFile = new File(selectedPath);

                // A path that is not a regular file counts as a picker failure rather than a
                // cancel.
                if (!selectedFile.isFile()) {
                    return FilePickerResult.failed();
                }

                return FilePickerResult.selected(selectedFile);
            }
        } catch (Throwable throwable) {
            return FilePickerResult.failed();
        }
    }

    /**
     * Lower-cases again, so it gives the same answer for any casing of the extension.
     */
    private static boolean isSupportedImageName(String name) {
        String lowerName = name.toLowerCase(Locale.ROOT);

        return lowerName.endsWith(".png")
                || lowerName.endsWith(".jpg")
                || lowerName.endsWith(".jpeg");
    }

    /**
     * The configured path is resolved against the game directory; an absolute configured path
     * replaces it entirely. normalize() collapses "." and ".." segments.
     */
    private static Path getImportsFolder() {
        return Minecraft.getInstance()
                .gameDirectory
                .toPath()
                .resolve(ClientConfig.IMPORTS_FOLDER_PATH.get())
                .normalize();
    }

    /**
     * Creates the folder if it is missing, then opens it with the AWT desktop when available and
     * with Minecraft's platform opener otherwise. Errors are swallowed because the caller returns
     * its status message either way.
     */
    private static void openImportsFolder() {
        try {
            Path folder = getImportsFolder();
            Files.createDirectories(folder);

            if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().open(folder.toFile());
            } else {
                Util.getPlatform().openFile(folder.toFile());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Scales to fit inside the canvas while keeping the aspect ratio, then centres the result;
     * uncovered areas stay transparent. For 1920x1080, scale = min(256/1920, 512/1080) ≈ 0.1333,
     * so the draw size is 256x144 at (0, 184). Small images are scaled up too: 100x100 becomes
     * 256x256 at (0, 128). The max(1, ...) keeps at least one pixel for extreme aspect ratios.
     */
    private static ProcessedImage resizeToBanner(BufferedImage source) {
        BufferedImage output = new BufferedImage(TARGET_WIDTH, TARGET_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = output.createGraphics();

        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        double scale = Math.min(
                (double) TARGET_WIDTH / source.getWidth(),
                (double) TARGET_HEIGHT / source.getHeight()
        );

        int drawWidth = Math.max(1, (int) Math.round(source.getWidth() * scale));
        int drawHeight = Math.max(1, (int) Math.round(source.getHeight() * scale));

        int drawX = (TARGET_WIDTH - drawWidth) / 2;
        int drawY = (TARGET_HEIGHT - drawHeight) / 2;

        graphics.drawImage(source, drawX, drawY, drawWidth, drawHeight, null);
        graphics.dispose();

        return new ProcessedImage(output);
    }

    /**
     * All chunks share one random upload id and carry the chunk index, the total count and the
     * image size, so the receiver can group and reassemble them. totalChunks rounds up: a PNG 2.5
     * chunks long becomes 3 chunks, and the last one holds only the remaining half chunk.
     */
    private static void sendChunks(BlockPos studioPos, byte[] pngBytes, int width, int height) {
        UUID uploadId = UUID.randomUUID();
        int totalChunks = (int) Math.ceil((double) pngBytes.length / UploadBannerTextureChunkPayload.MAX_CHUNK_BYTES);

        for (int chunkIndex = 0; chunkIndex < totalChunks; chunkIndex++) {
            int start = chunkIndex * UploadBannerTextureChunkPayload.MAX_CHUNK_BYTES;
            int end = Math.min(start + UploadBannerTextureChunkPayload.MAX_CHUNK_BYTES, pngBytes.length);
            byte[] chunk = Arrays.copyOfRange(pngBytes, start, end);

            PacketDistributor.sendToServer(new UploadBannerTextureChunkPayload(
                    studioPos,
                    uploadId,
                    chunkIndex,
                    totalChunks,
                    width,
                    height,
                    chunk
            ));
        }
    }

    /**
     * Produces 64 lower-case hex characters, the form used as both the cache key and the texture
     * path segment.
     */
    private static String sha256(byte[] bytes) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        return HexFormat.of().formatHex(digest.digest(bytes));
    }

    /**
     * The message appears in the action bar (overlay flag true). With no player present it is not
     * shown, and the returned result is the only carrier of the message.
     */
    private static void showStatus(Component component) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.player != null) {
            minecraft.player.displayClientMessage(component, true);
        }
    }

    /**
     * The outcome given to callers. A failed result always has an empty file name.
     */
    public record UploadStartResult(boolean started, String fileName, Component message) {
        public static UploadStartResult started(String fileName, Component message) {
            return new UploadStartResult(true, fileName, message);
        }

        public static UploadStartResult failed(Component message) {
            return new UploadStartResult(false, "", message);
        }
    }

    private record ProcessedImage(BufferedImage image) {
    }

    /**
     * A null file marks failure, in which case the message says why. A selected file carries an
     * empty message.
     */
    private record FileChoice(File file, Component message) {
        private static FileChoice selected(File file) {
            return new FileChoice(file, Component.empty());
        }

        private static FileChoice failed(Component message) {
            return new FileChoice(null, message);
        }
    }

    /**
     * Separates a user cancel from a picker failure, because only a failure leads to the
     * imports-folder fallback.
     */
    private record FilePickerResult(File file, boolean cancelled) {
        private static FilePickerResult selected(File file) {
            return new FilePickerResult(file, false);
        }

        private static FilePickerResult cancelledResult() {
            return new FilePickerResult(null, true);
        }

        private static FilePickerResult failed() {
            return new FilePickerResult(null, false);
        }
    }
}
