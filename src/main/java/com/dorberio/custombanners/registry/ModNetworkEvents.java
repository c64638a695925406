/*
 * Hooks payload registration onto the mod event bus and registers both payload types as
 * client-to-server play messages. Each type is paired with its codec and its ServerPayloadHandler
 * method. register must be called with the mod bus before that event fires.
 */
package com.dorberio.custombanners.registry;

import com.dorberio.custombanners.network.payload.UpdateBannerTransformPayload;
import com.dorberio.custombanners.network.payload.UploadBannerTextureChunkPayload;
import com.dorberio.custombanners.network.server.ServerPayloadHandler;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ModNetworkEvents {
    private ModNetworkEvents() {
    }

    public static void register(final IEventBus modEventBus) {
        modEventBus.addListener(ModNetworkEvents::registerPayloads);
    }

    private static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // Both sides register under the version string "1", and changing it makes clients and
        // servers that use different values incompatible.
        final PayloadRegistrar registrar = event.registrar("1");
        registrar.playToServer(
                UploadBannerTextureChunkPayload.TYPE,
            UploadBannerTextureChunkPayload.STREAM_CODEC,
            ServerPayloadHandler::handleUploadBannerTextureChunk
        );
        registrar.playToServer(
            UpdateBannerTransformPayload.TYPE,
            UpdateBannerTransformPayload.STREAM_CODEC,
            ServerPayloadHandler::handleUpdateBannerTransform
        );
    }
}
