/*
 * Registers the mod's client-side hooks on the mod event bus: a screen factory for the banner
 * studio menu, a block entity renderer for custom banners, a block tint handler, and client
 * extensions for breaking particles and item rendering. The tint handler reads the base color name
 * stored in the banner block entity's data and turns it into a dye color. It falls back to white
 * when there is no level or position, no custom banner block entity at that position, or an
 * unrecognized color name.
 */
package com.dorberio.custombanners.client;

import com.dorberio.custombanners.client.gui.screens.inventory.BannerStudioScreen;
import com.dorberio.custombanners.client.renderer.blockentity.CustomBannerBlockEntityRenderer;
import com.dorberio.custombanners.client.renderer.item.CustomBannerItemRenderer;
import com.dorberio.custombanners.registry.ModBlockEntities;
import com.dorberio.custombanners.registry.ModBlocks;
import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.registry.ModMenuTypes;
import com.dorberio.custombanners.world.level.block.entity.CustomBannerBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/**
 * Subscribed only on the physical client, so these references to client-only classes are never
 * loaded on a dedicated server.
 */
@EventBusSubscriber(modid = "custom_banners", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.BANNER_STUDIO.get(), BannerStudioScreen::new);
    }

    @SubscribeEvent
    public static void registerBlockEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.CUSTOM_BANNER.get(), CustomBannerBlockEntityRenderer::new);
    }

    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // One handler serves both the standing and wall banner blocks; tintIndex is ignored, so
        // every tinted face receives the same base color.
        event.register((state, level, pos, tintIndex) -> {
            // Without a world position there is no block entity to read the stored color from, so
            // plain white is used.
            if (level == null || pos == null) {
                return DyeColor.WHITE.getTextureDiffuseColor();
            }

            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity instanceof CustomBannerBlockEntity customBanner) {
                return resolveBaseColor(customBanner.getBannerData().baseColor());
            }

            return DyeColor.WHITE.getTextureDiffuseColor();
        }, ModBlocks.CUSTOM_BANNER.get(), ModBlocks.CUSTOM_WALL_BANNER.get());
    }

    /**
     * DyeColor.byName returns the given fallback for an unknown name, so bad or stale data renders
     * white instead of failing.
     */
    private static int resolveBaseColor(String value) {
        return DyeColor.byName(value, DyeColor.WHITE).getTextureDiffuseColor();
    }

    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerBlock(new IClientBlockExtensions() {
            @Override
            public boolean areBreakingParticlesTinted(BlockState state, ClientLevel level, BlockPos pos) {
                // Returning true makes breaking particles go through the block tint handler, so
                // they take the banner's base color.
                return true;
            }
        }, ModBlocks.CUSTOM_BANNER.get(), ModBlocks.CUSTOM_WALL_BANNER.get());

        event.registerItem(new IClientItemExtensions() {
            // Built lazily on the first renderer request rather than at registration time, then
            // reused for every later item render.
            private CustomBannerItemRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (this.renderer == null) {
                    Minecraft minecraft = Minecraft.getInstance();
                    this.renderer = new CustomBannerItemRenderer(minecraft.getBlockEntityRenderDispatcher(), minecraft.getEntityModels());
                }
                return this.renderer;
            }
        }, ModItems.CUSTOM_BANNER.get());
    }
}
