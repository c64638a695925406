/*
 * Stores a placed custom banner's data, persists it under the CustomBanner key and pushes it to
 * clients. On the server, setBannerData marks the entity dirty and requests a block update, which
 * makes the game send getUpdatePacket; that packet carries getUpdateTag, the full saved tag, and
 * the client reads it back through loadAdditional.
 */
package com.dorberio.custombanners.world.level.block.entity;

import com.dorberio.custombanners.registry.ModBlockEntities;
import com.dorberio.custombanners.world.item.CustomBannerData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds the banner data of a placed custom banner. Until data is set it holds a white
 * placeholder, so readers never see null.
 */
public class CustomBannerBlockEntity extends BlockEntity {
    private CustomBannerData bannerData = CustomBannerData.placeholder("white", new UUID(0L, 0L));

    public CustomBannerBlockEntity(BlockPos pos, BlockState blockState) {
        super(ModBlockEntities.CUSTOM_BANNER.get(), pos, blockState);
    }

    public CustomBannerData getBannerData() {
        return this.bannerData;
    }

    public void setBannerData(CustomBannerData bannerData) {
        this.bannerData = bannerData;
        // Marks the entity as needing a save; without it the new data could be lost when the chunk
        // unloads.
        this.setChanged();

        // Clients are notified only from the server, and only once the entity sits in a level.
        if (this.level != null && !this.level.isClientSide) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("CustomBanner", this.bannerData.toTag());
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A tag without the key keeps the current data, which is the placeholder for a fresh
        // entity.
        if (tag.contains("CustomBanner")) {
            this.bannerData = CustomBannerData.fromTag(tag.getCompound("CustomBanner"));
        }
    }

    /**
     * The full data goes to clients, since the renderer needs the image bytes.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return this.saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
