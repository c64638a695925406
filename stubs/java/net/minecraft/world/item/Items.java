// Stand-in for Minecraft's Items: air and the sixteen vanilla banners, registered as minecraft:<colour>_banner.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace("air"), new Item(new Item.Properties()));
    public static final Item WHITE_BANNER = banner(DyeColor.WHITE);
    public static final Item ORANGE_BANNER = banner(DyeColor.ORANGE);
    public static final Item MAGENTA_BANNER = banner(DyeColor.MAGENTA);
    public static final Item LIGHT_BLUE_BANNER = banner(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_BANNER = banner(DyeColor.YELLOW);
    public static final Item LIME_BANNER = banner(DyeColor.LIME);
    public static final Item PINK_BANNER = banner(DyeColor.PINK);
    public static final Item GRAY_BANNER = banner(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_BANNER = banner(DyeColor.LIGHT_GRAY);
    public static final Item CYAN_BANNER = banner(DyeColor.CYAN);
    public static final Item PURPLE_BANNER = banner(DyeColor.PURPLE);
    public static final Item BLUE_BANNER = banner(DyeColor.BLUE);
    public static final Item BROWN_BANNER = banner(DyeColor.BROWN);
    public static final Item GREEN_BANNER = banner(DyeColor.GREEN);
    public static final Item RED_BANNER = banner(DyeColor.RED);
    public static final Item BLACK_BANNER = banner(DyeColor.BLACK);

    private Items() {
    }

    private static Item banner(DyeColor color) {
        // Both blocks get bare default properties here, without the strength, sound and lack of
        // collision the game gives banners.
        Block standing = BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(color.getName() + "_banner"),
                new BannerBlock(color, BlockBehaviour.Properties.of()));
        Block wall = BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(color.getName() + "_wall_banner"),
                new WallBannerBlock(color, BlockBehaviour.Properties.of()));
        // The game also gives each banner item an empty banner patterns component, which these
        // items lack.
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(color.getName() + "_banner"),
                new BannerItem(standing, wall, new Item.Properties().stacksTo(16)));
    }
}
