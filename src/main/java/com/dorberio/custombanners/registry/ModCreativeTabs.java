/*
 * Registers a single creative tab, titled by the itemGroup.custom_banners translation key, with
 * the banner studio item as its icon.
 */
package com.dorberio.custombanners.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(
            Registries.CREATIVE_MODE_TAB,
            "custom_banners"
    );

    /**
     * The icon supplier is evaluated lazily, so the ModItems holder does not need to be resolved
     * when this tab is created.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CUSTOM_BANNERS_TAB = CREATIVE_MODE_TABS.register(
            "custom_banners",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.custom_banners"))
                    .icon(() -> new ItemStack(ModItems.BANNER_STUDIO.get()))
                    .displayItems((parameters, output) -> {
                        // Only the studio and the template are listed, in this order; the custom
                        // banner item does not appear in this tab.
                        output.accept(ModItems.BANNER_STUDIO.get());
                        output.accept(ModItems.BANNER_TEMPLATE.get());
                    })
                    .build()
    );

    private ModCreativeTabs() {
    }
}
