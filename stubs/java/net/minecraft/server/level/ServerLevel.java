// Stand-in for Minecraft's ServerLevel: hands block updates and block entity update tags to the client level.
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    /** Host: the client's copy of this level, which the game's connection keeps in step. */
    private final ClientLevel clientLevel;

    public ServerLevel(ClientLevel clientLevel) {
        super(false);
        this.clientLevel = clientLevel;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        clientLevel.setBlock(pos, newState, 0);
        BlockEntity blockEntity = getBlockEntity(pos);
        BlockEntity clientCopy = clientLevel.getBlockEntity(pos);
        if (blockEntity != null && clientCopy != null
                && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet && !packet.getTag().isEmpty()) {
            clientCopy.loadWithComponents(packet.getTag(), clientLevel.registryAccess());
        }
    }
}
