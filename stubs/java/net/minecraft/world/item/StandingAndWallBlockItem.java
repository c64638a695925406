// Stand-in for Minecraft's StandingAndWallBlockItem: the standing block on a top face, the wall block on a side face.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class StandingAndWallBlockItem extends BlockItem {
    protected final Block wallBlock;

    public StandingAndWallBlockItem(Block block, Block wallBlock, Properties properties, Direction attachmentDirection) {
        super(block, properties);
        this.wallBlock = wallBlock;
        BY_BLOCK.put(wallBlock, this);
    }

    @Override
    protected BlockState getPlacementState(BlockPlaceContext context) {
        // Picks by clicked face alone, while the game tries the player's looking directions and
        // checks that each state can survive.
        Direction face = context.getClickedFace();
        if (face == Direction.UP) {
            return getBlock().getStateForPlacement(context);
        }
        return face == Direction.DOWN ? null : wallBlock.getStateForPlacement(context);
    }
}
