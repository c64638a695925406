/*
 * Receives the two client-to-server payloads. Texture chunks go to BannerTextureUploadManager
 * along with the sending player. Transform updates are applied directly to the studio block
 * entity, but only when the sender has a BannerStudioMenu open for that exact position and a
 * studio block entity is still there.
 */
package com.dorberio.custombanners.network.server;

import com.dorberio.custombanners.network.payload.UpdateBannerTransformPayload;
import com.dorberio.custombanners.network.payload.UploadBannerTextureChunkPayload;
import com.dorberio.custombanners.server.texture.BannerTextureUploadManager;
import com.dorberio.custombanners.world.inventory.BannerStudioMenu;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class ServerPayloadHandler {
    private ServerPayloadHandler() {
    }

    public static void handleUploadBannerTextureChunk(final UploadBannerTextureChunkPayload payload, final IPayloadContext context) {
        // Both handlers ignore a payload when the context carries no server-side player.
        if (!(context.player() instanceof ServerPlayer serverPlayer)) {
            return;
        }

        BannerTextureUploadManager.handleChunk(serverPlayer, payload);
    }

    public static void handleUpdateBannerTransform(final UpdateBannerTransformPayload payload, final IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // This check ties the update to the studio the player is using, so a payload naming any
        // other position is dropped without a reply.
        if (!(serverPlayer.containerMenu instanceof BannerStudioMenu menu) || !menu.getBlockPos().equals(payload.studioPos())) {
            return;
        }

        final BlockEntity blockEntity = serverPlayer.level().getBlockEntity(payload.studioPos());
        if (!(blockEntity instanceof BannerStudioBlockEntity bannerStudio)) {
            return;
        }

        bannerStudio.setSelectedTransform(payload.offsetX(), payload.offsetY(), payload.scale(), payload.rotation(), payload.bannerSize());
        // Passing true shows the green confirmation on the action bar rather than in chat.
        serverPlayer.displayClientMessage(Component.translatable("status.custom_banners.transform_applied").withStyle(ChatFormatting.GREEN), true);
    }
}
