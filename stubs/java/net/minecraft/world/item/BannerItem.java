// Stand-in for Minecraft's BannerItem.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;

public class BannerItem extends StandingAndWallBlockItem {
    public BannerItem(Block block, Block wallBlock, Properties properties) {
        super(block, wallBlock, properties, Direction.DOWN);
    }

    public DyeColor getColor() {
        return ((BannerBlock) getBlock()).getColor();
    }
}
