/*
 * A placeable block that owns a studio block entity and opens that entity's menu when a player
 * uses it with an empty hand. The block entity serves as the menu provider, and the position
 * written into the open-menu buffer lets the client build its menu against the same block.
 */
package com.dorberio.custombanners.world.level.block;

import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class BannerStudioBlock extends Block implements EntityBlock {
    public BannerStudioBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BannerStudioBlockEntity(pos, state);
    }

    /**
     * The menu opens on the server, which writes the position for the client-side menu
     * constructor to read.
     */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Only the server opens menus, and the instanceof check skips the call when the position
        // holds no studio entity; the use still counts as a success either way.
        if (!level.isClientSide && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof BannerStudioBlockEntity bannerStudio) {
            serverPlayer.openMenu(bannerStudio, buffer -> buffer.writeBlockPos(pos));
        }

        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
