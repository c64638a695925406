/*
 * Declares the client-side config spec with two settings under a "client" section: whether to use
 * the native file picker, which defaults to true, and the path of the fallback imports folder.
 */
package com.dorberio.custombanners.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.BooleanValue USE_NATIVE_FILE_PICKER;
    public static final ModConfigSpec.ConfigValue<String> IMPORTS_FOLDER_PATH;

    static {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        // Keys defined between push and pop are nested under the "client" table, and SPEC is built
        // only after both values exist.
        builder.push("client");

        USE_NATIVE_FILE_PICKER = builder
                .comment("Use native file picker when available. If disabled or unavailable, imports folder fallback will be used.")
                .define("useNativeFilePicker", true);

        IMPORTS_FOLDER_PATH = builder
                .comment("Fallback folder for imported banner images.")
                .define("importsFolderPath", "config/custom_banners/imports");

        builder.pop();
        SPEC = builder.build();
    }

    private ClientConfig() {
    }
}
