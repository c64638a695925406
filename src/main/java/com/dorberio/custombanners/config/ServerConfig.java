/*
 * Declares the server-side upload limits, all inside an "upload_limits" section. Each is a bounded
 * value that the config loader keeps inside its declared range, and the spec is built once in the
 * static initializer after every value is defined.
 */
package com.dorberio.custombanners.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfig {
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.LongValue MAX_INPUT_FILE_SIZE_BYTES;
    public static final ModConfigSpec.IntValue MAX_TEXTURE_WIDTH;
    public static final ModConfigSpec.IntValue MAX_TEXTURE_HEIGHT;
    public static final ModConfigSpec.IntValue MAX_UPLOAD_PER_MINUTE_PER_PLAYER;

    static {
        final ModConfigSpec.Builder builder = new ModConfigSpec.Builder();

        builder.push("upload_limits");

        // The default equals the upper bound, so a config file can lower the size limit to as
        // little as 1 byte but can never raise it above 1,750,000.
        MAX_INPUT_FILE_SIZE_BYTES = builder
                .comment("Maximum processed PNG upload size in bytes.")
                .defineInRange("maxInputFileSizeBytes", 1750000L, 1L, 1750000L);

        MAX_TEXTURE_WIDTH = builder
                .comment("Maximum final custom banner texture width.")
                .defineInRange("maxTextureWidth", 512, 16, 2048);

        MAX_TEXTURE_HEIGHT = builder
                .comment("Maximum final custom banner texture height.")
                .defineInRange("maxTextureHeight", 1024, 16, 4096);

        MAX_UPLOAD_PER_MINUTE_PER_PLAYER = builder
                .comment("Maximum custom banner uploads per minute per player.")
                .defineInRange("maxUploadPerMinutePerPlayer", 20, 1, 60);

        builder.pop();
        SPEC = builder.build();
    }

    private ServerConfig() {
    }
}
