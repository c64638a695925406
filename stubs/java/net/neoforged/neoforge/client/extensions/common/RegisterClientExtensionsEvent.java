// Stand-in for NeoForge's RegisterClientExtensionsEvent: keeps the client extensions of blocks and items.
package net.neoforged.neoforge.client.extensions.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;

public class RegisterClientExtensionsEvent extends Event {
    static final Map<Block, IClientBlockExtensions> BLOCKS = new HashMap<>();
    static final Map<Item, IClientItemExtensions> ITEMS = new HashMap<>();

    public void registerBlock(IClientBlockExtensions extensions, Block... blocks) {
        for (Block block : blocks) {
            // A later registration for the same block replaces the earlier one here, whereas
            // NeoForge throws on a duplicate.
            BLOCKS.put(block, extensions);
        }
    }

    public void registerItem(IClientItemExtensions extensions, ItemLike... items) {
        for (ItemLike item : items) {
            ITEMS.put(item.asItem(), extensions);
        }
    }
}
