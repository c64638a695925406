/*
 * Checks what loading the mod leaves in place: registry entries for its blocks, items, block
 * entity types, menu and creative tab under the custom_banners namespace, the two play-to-server
 * payloads at version 1, the client and server config specs, and the client-side renderer, item
 * renderer and block colour handler. A second test builds the creative tab's contents and checks
 * its title, items and icon.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorberio.custombanners.client.renderer.blockentity.CustomBannerBlockEntityRenderer;
import com.dorberio.custombanners.client.renderer.item.CustomBannerItemRenderer;
import com.dorberio.custombanners.config.ClientConfig;
import com.dorberio.custombanners.config.ServerConfig;
import com.dorberio.custombanners.registry.ModBlocks;
import com.dorberio.custombanners.registry.ModCreativeTabs;
import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.world.level.block.entity.CustomBannerBlockEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.DyeColor;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

class ModLoadingTest extends TestWorld {
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("custom_banners", path);
    }

    @Test
    void loadingRegistersContentPayloadsConfigsAndClientHandlers() {
        for (String block : List.of("banner_studio", "custom_banner", "custom_wall_banner")) {
            // The message argument names the missing entry when the check fails.
            assertTrue(BuiltInRegistries.BLOCK.keySet().contains(id(block)), block);
        }
        for (String item : List.of("banner_studio", "banner_template", "custom_banner")) {
            assertTrue(BuiltInRegistries.ITEM.keySet().contains(id(item)), item);
        }
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.keySet().containsAll(List.of(id("banner_studio"), id("custom_banner"))));
        assertTrue(BuiltInRegistries.MENU.keySet().contains(id("banner_studio")));
        assertTrue(BuiltInRegistries.CREATIVE_MODE_TAB.keySet().contains(id("custom_banners")));

        // Both payloads are looked up in the play-to-server table, so each must be registered for
        // that direction.
        for (String payload : List.of("upload_banner_texture_chunk", "update_banner_transform")) {
            assertEquals("1", PayloadRegistrar.PLAY_TO_SERVER.get(id(payload)).version(), payload);
        }
        // assertSame requires the container to hold the very spec objects the constructor
        // registered.
        assertSame(ClientConfig.SPEC, modContainer.getConfig(ModConfig.Type.CLIENT));
        assertSame(ServerConfig.SPEC, modContainer.getConfig(ModConfig.Type.SERVER));

        // ClientModEvents ran on the client: renderer, item renderer and colour handler are in place.
        CustomBannerBlockEntity banner = new CustomBannerBlockEntity(BlockPos.of(0), ModBlocks.CUSTOM_BANNER.get().defaultBlockState());
        // The entity is built at position 0 without a level, only to look up which renderer the
        // dispatcher returns for its type.
        assertInstanceOf(CustomBannerBlockEntityRenderer.class, minecraft.getBlockEntityRenderDispatcher().getRenderer(banner));
        assertInstanceOf(CustomBannerItemRenderer.class, IClientItemExtensions.of(ModItems.CUSTOM_BANNER.get()).getCustomRenderer());
        // With null level and position, the colour handler must give white's diffuse colour for
        // the standing banner's default state.
        assertEquals(DyeColor.WHITE.getTextureDiffuseColor(),
                minecraft.getBlockColors().getColor(banner.getBlockState(), null, null, 0));
    }

    @Test
    void creativeTabListsStudioAndTemplate() {
        CreativeModeTab tab = ModCreativeTabs.CUSTOM_BANNERS_TAB.get();
        // The tab's items exist only after buildContents runs with these display parameters.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));

        assertEquals(text("itemGroup.custom_banners"), tab.getDisplayName().getString());
        // The list order matters: studio first, then template, and no custom banner item.
        assertEquals(List.of(ModItems.BANNER_STUDIO.get(), ModItems.BANNER_TEMPLATE.get()),
                tab.getDisplayItems().stream().map(stack -> stack.getItem()).toList());
        assertSame(ModItems.BANNER_STUDIO.get(), tab.getIconItem().getItem());
    }
}
