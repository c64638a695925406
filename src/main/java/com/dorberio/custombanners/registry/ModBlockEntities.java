/*
 * Registers the two block entity types under the "custom_banners" namespace and ties each to the
 * blocks that may hold it. The type suppliers run during registration and read ModBlocks holders,
 * so those blocks must be registered as well.
 */
package com.dorberio.custombanners.registry;

import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;
import com.dorberio.custombanners.world.level.block.entity.CustomBannerBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(
            Registries.BLOCK_ENTITY_TYPE,
            "custom_banners"
    );

    /**
     * build(null) passes no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BannerStudioBlockEntity>> BANNER_STUDIO = BLOCK_ENTITY_TYPES.register(
            "banner_studio",
            () -> BlockEntityType.Builder.of(BannerStudioBlockEntity::new, ModBlocks.BANNER_STUDIO.get()).build(null)
    );

    /**
     * One type serves both the standing and the wall custom banner block, so either placement
     * produces a CustomBannerBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CustomBannerBlockEntity>> CUSTOM_BANNER = BLOCK_ENTITY_TYPES.register(
            "custom_banner",
            () -> BlockEntityType.Builder.of(
                    CustomBannerBlockEntity::new,
                    ModBlocks.CUSTOM_BANNER.get(),
                    ModBlocks.CUSTOM_WALL_BANNER.get()
            ).build(null)
    );

    private ModBlockEntities() {
    }
}
