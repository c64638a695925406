// Stand-in for Minecraft's Bootstrap: registers the vanilla blocks and items the stand-in has.
package net.minecraft.server;

import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void bootStrap() {
        Blocks.AIR.defaultBlockState();
        Items.AIR.asItem();
    }
}
