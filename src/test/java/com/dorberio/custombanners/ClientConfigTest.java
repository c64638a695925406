/*
 * Checks that with the native file picker turned off, starting an image load for a studio position
 * creates the configured imports folder, does not start an upload, and reports the failure both in
 * the result and as the player's first chat message.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorberio.custombanners.client.image.ClientBannerImageLoader;
import com.dorberio.custombanners.config.ClientConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.Direction;

import org.junit.jupiter.api.Test;

class ClientConfigTest extends TestWorld {
    @Test
    void withTheNativePickerOffTheConfiguredImportsFolderIsCreatedAndTheLoadStops() throws Exception {
        Path folder = minecraft.gameDirectory.toPath().resolve("config/custom_banners/config_test_imports");
        // Deleting the folder first makes the later directory check prove that the loader created
        // it.
        Files.deleteIfExists(folder);
        ClientConfig.USE_NATIVE_FILE_PICKER.set(false);
        ClientConfig.IMPORTS_FOLDER_PATH.set("config/custom_banners/config_test_imports");
        try {
            ClientBannerImageLoader.UploadStartResult result = ClientBannerImageLoader.loadAndUpload(GROUND.relative(Direction.UP));

            assertFalse(result.started());
            assertEquals(text("status.custom_banners.file_picker_failed"), result.message().getString());
            assertEquals(result.message().getString(), minecraft.player.messages.get(0).getString());
            assertTrue(Files.isDirectory(folder));
        } finally {
            ClientConfig.USE_NATIVE_FILE_PICKER.set(true);
            ClientConfig.IMPORTS_FOLDER_PATH.set("config/custom_banners/imports");
        }
    }
}
