/*
 * Registers three items: a plain block item for the studio, a template item, and the custom banner
 * item that is given both banner blocks.
 */
package com.dorberio.custombanners.registry;

import com.dorberio.custombanners.world.item.BannerTemplateItem;
import com.dorberio.custombanners.world.item.CustomBannerItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("custom_banners");

    public static final DeferredItem<BlockItem> BANNER_STUDIO = ITEMS.register(
            "banner_studio",
            () -> new BlockItem(ModBlocks.BANNER_STUDIO.get(), new Item.Properties())
    );

    /**
     * This is declared as DeferredItem<Item>, so callers see a plain Item and must cast to reach
     * BannerTemplateItem methods.
     */
    public static final DeferredItem<Item> BANNER_TEMPLATE = ITEMS.register(
            "banner_template",
            () -> new BannerTemplateItem(new Item.Properties().stacksTo(1))
    );

    /**
     * CustomBannerItem receives both the standing and the wall block, and it stacks up to 16.
     */
    public static final DeferredItem<Item> CUSTOM_BANNER = ITEMS.register(
            "custom_banner",
            () -> new CustomBannerItem(ModBlocks.CUSTOM_BANNER.get(), ModBlocks.CUSTOM_WALL_BANNER.get(), new Item.Properties().stacksTo(16))
    );

    private ModItems() {
    }
}
