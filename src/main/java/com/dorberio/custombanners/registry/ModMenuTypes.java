/*
 * Registers the banner studio menu type.
 */
package com.dorberio.custombanners.registry;

import com.dorberio.custombanners.world.inventory.BannerStudioMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(
            Registries.MENU,
            "custom_banners"
    );

    /**
     * IMenuTypeExtension.create lets the client-side constructor read extra data from a buffer
     * that the server writes when it opens the menu. For that reason BannerStudioMenu::new must
     * match that (id, inventory, buffer) shape.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<BannerStudioMenu>> BANNER_STUDIO = MENU_TYPES.register(
            "banner_studio",
            () -> IMenuTypeExtension.create(BannerStudioMenu::new)
    );

    private ModMenuTypes() {
    }
}
