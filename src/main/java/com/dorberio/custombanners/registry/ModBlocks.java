/*
 * Registers three blocks under "custom_banners": the wooden banner studio and the standing and
 * wall custom banners. Each factory builds its block lazily when the registry fires. ModItems and
 * ModBlockEntities refer to these holders.
 */
package com.dorberio.custombanners.registry;

import com.dorberio.custombanners.world.level.block.BannerStudioBlock;
import com.dorberio.custombanners.world.level.block.CustomStandingBannerBlock;
import com.dorberio.custombanners.world.level.block.CustomWallBannerBlock;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("custom_banners");

    /**
     * Unlike the two banners, the studio has real hardness (2.5) and blast resistance (4.0) and
     * keeps normal collision and occlusion.
     */
    public static final DeferredBlock<BannerStudioBlock> BANNER_STUDIO = BLOCKS.register(
            "banner_studio",
            () -> new BannerStudioBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .strength(2.5f, 4.0f)
                    .sound(SoundType.WOOD))
    );

    /**
     * The standing banner is built with DyeColor.WHITE as its base color. It breaks instantly,
     * lets entities pass through and does not hide neighbouring block faces.
     */
    public static final DeferredBlock<CustomStandingBannerBlock> CUSTOM_BANNER = BLOCKS.register(
            "custom_banner",
            () -> new CustomStandingBannerBlock(DyeColor.WHITE, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOL)
                    .instabreak()
                    .sound(SoundType.WOOD)
                    .noCollission()
                    .noOcclusion())
    );

    /**
     * The wall variant uses exactly the same color and properties as the standing one, so the two
     * placements share the same block behaviour.
     */
    public static final DeferredBlock<CustomWallBannerBlock> CUSTOM_WALL_BANNER = BLOCKS.register(
            "custom_wall_banner",
            () -> new CustomWallBannerBlock(DyeColor.WHITE, BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOL)
                    .instabreak()
                    .sound(SoundType.WOOD)
                    .noCollission()
                    .noOcclusion())
    );

    private ModBlocks() {
    }
}
