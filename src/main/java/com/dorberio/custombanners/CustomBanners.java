/*
 * Sets the mod up when NeoForge loads it: the constructor hands each deferred registry (blocks,
 * items, block entity types, menu types, creative tabs) and the network registration to the mod
 * event bus, so their entries are created when the bus fires its registry events. It then
 * registers one client and one server config spec with the mod's container.
 */
package com.dorberio.custombanners;

import com.dorberio.custombanners.config.ClientConfig;
import com.dorberio.custombanners.config.ServerConfig;
import com.dorberio.custombanners.registry.ModBlockEntities;
import com.dorberio.custombanners.registry.ModBlocks;
import com.dorberio.custombanners.registry.ModCreativeTabs;
import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.registry.ModMenuTypes;
import com.dorberio.custombanners.registry.ModNetworkEvents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

@Mod("custom_banners")
public final class CustomBanners {
    public CustomBanners(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITY_TYPES.register(modEventBus);
        ModMenuTypes.MENU_TYPES.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        ModNetworkEvents.register(modEventBus);

        modContainer.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        modContainer.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
    }
}
