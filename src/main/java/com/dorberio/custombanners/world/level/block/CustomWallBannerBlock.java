/*
 * A vanilla wall banner block for one dye colour that differs only in creating a custom banner
 * entity, so wall-hung banners carry the same image data as standing ones.
 */
package com.dorberio.custombanners.world.level.block;

import com.dorberio.custombanners.world.level.block.entity.CustomBannerBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class CustomWallBannerBlock extends WallBannerBlock {
    public CustomWallBannerBlock(DyeColor color, Properties properties) {
        super(color, properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CustomBannerBlockEntity(pos, state);
    }
}
