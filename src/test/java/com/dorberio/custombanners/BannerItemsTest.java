/*
 * Tests the custom banner and template items in a running test world: tooltips for empty and
 * loaded stacks, placing a banner on the ground or on a side, and how the placed entity's data
 * reaches the client and survives a save and load. Helpers build banner data with fixed transform
 * values and an 8 by 16 image, put it on a stack, and read a stack's tooltip as plain strings to
 * compare with translated keys.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorberio.custombanners.registry.ModBlockEntities;
import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.world.item.BannerTemplateData;
import com.dorberio.custombanners.world.item.CustomBannerData;
import com.dorberio.custombanners.world.level.block.CustomStandingBannerBlock;
import com.dorberio.custombanners.world.level.block.CustomWallBannerBlock;
import com.dorberio.custombanners.world.level.block.entity.CustomBannerBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class BannerItemsTest extends TestWorld {
    private static final UUID UPLOADER = new UUID(1L, 2L);

    /**
     * Calls the item's hover-text method directly with an empty context and the normal flag, so
     * only the lines the item itself appends are compared.
     */
    private static List<String> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines.stream().map(Component::getString).toList();
    }

    /**
     * Offsets 0.5 and 0, scale 1, rotation 90, image 8 by 16 and the fixed uploader; only texture
     * id, bytes, colour and size vary per call.
     */
    private static CustomBannerData bannerData(String textureId, byte[] png, String color, float size) {
        return new CustomBannerData(textureId, png, 0.5F, 0.0F, 1.0F, 90, color, 8, 16, UPLOADER, size);
    }

    private static ItemStack customBanner(CustomBannerData data, int count) {
        ItemStack stack = new ItemStack(ModItems.CUSTOM_BANNER.get(), count);
        CustomBannerData.set(stack, data);
        return stack;
    }

    @Test
    void templateTooltipShowsEmptyOrTheImageSize() throws Exception {
        ItemStack template = new ItemStack(ModItems.BANNER_TEMPLATE.get());
        String base = text("tooltip.custom_banners.banner_template");
        assertEquals(List.of(base, text("tooltip.custom_banners.banner_template.empty")), tooltip(template));

        // Once image bytes are set, the empty line gives way to a loaded line and an image line
        // with width 8 and height 16.
        BannerTemplateData.set(template, BannerTemplateData.fromPngBytes(noisePng(8, 16), 8, 16));
        assertEquals(List.of(base, text("tooltip.custom_banners.banner_template.loaded"),
                text("tooltip.custom_banners.banner_template.image", 8, 16)), tooltip(template));
    }

    @Test
    void customBannerTooltipShowsImageColourAndSize() {
        String base = text("tooltip.custom_banners.custom_banner");
        assertEquals(List.of(base, text("tooltip.custom_banners.custom_banner.empty")),
                tooltip(new ItemStack(ModItems.CUSTOM_BANNER.get())));

        // Size 1.2666 is shown as 1.27, so the tooltip rounds the size to two decimals.
        assertEquals(List.of(base, text("tooltip.custom_banners.custom_banner.image", 8, 16),
                        text("tooltip.custom_banners.custom_banner.base_color", "red"),
                        text("tooltip.custom_banners.custom_banner.banner_size", "1.27")),
                tooltip(customBanner(bannerData("abc", new byte[] {1}, "red", 1.2666F), 1)));
        // A placeholder has no image, so it shows the empty line, yet it still lists its colour
        // and a size of 1.00.
        assertEquals(List.of(base, text("tooltip.custom_banners.custom_banner.empty"),
                        text("tooltip.custom_banners.custom_banner.base_color", "white"),
                        text("tooltip.custom_banners.custom_banner.banner_size", "1.00")),
                tooltip(customBanner(CustomBannerData.placeholder("white", UPLOADER), 1)));
    }

    @Test
    void placingACustomBannerGivesItsBlockEntityTheDataSavesItAndSendsItToTheClient() throws Exception {
        CustomBannerData data = bannerData("id", noisePng(8, 16), "blue", 1.5F);
        ItemStack stack = customBanner(data, 2);

        // Using the stack on the top face of GROUND places a standing banner one block above it.
        useOnGround(stack, Direction.UP);

        BlockPos standingPos = GROUND.relative(Direction.UP);
        assertInstanceOf(CustomStandingBannerBlock.class, level.getBlockState(standingPos).getBlock());
        // Placing consumes one of the two banners.
        assertEquals(1, stack.getCount());
        CustomBannerBlockEntity placed = assertInstanceOf(CustomBannerBlockEntity.class, level.getBlockEntity(standingPos));
        // Comparing toTag output checks every field by value, including the image bytes.
        assertEquals(data.toTag(), placed.getBannerData().toTag());

        // The entity is read from the client level, so its data must have arrived through the
        // block update packet.
        CustomBannerBlockEntity onClient = assertInstanceOf(CustomBannerBlockEntity.class, minecraft.level.getBlockEntity(standingPos));
        assertArrayEquals(data.pngBytes(), onClient.getBannerData().pngBytes());
        assertEquals("blue", onClient.getBannerData().baseColor());

        // A fresh entity loaded from the placed one's saved tag must hold equal data, covering
        // both saveAdditional and loadAdditional.
        CustomBannerBlockEntity reloaded = ModBlockEntities.CUSTOM_BANNER.get().create(standingPos, placed.getBlockState());
        reloaded.loadWithComponents(placed.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(data.toTag(), reloaded.getBannerData().toTag());
    }

    @Test
    void aBannerWithoutDataPlacedOnASideHangsOnTheWallAsAWhitePlaceholder() {
        // A stack without banner data used on the north face of GROUND hangs as a wall banner
        // facing north.
        useOnGround(new ItemStack(ModItems.CUSTOM_BANNER.get()), Direction.NORTH);

        BlockState state = level.getBlockState(GROUND.relative(Direction.NORTH));
        assertInstanceOf(CustomWallBannerBlock.class, state.getBlock());
        assertEquals(Direction.NORTH, state.getValue(WallBannerBlock.FACING));
        CustomBannerData data = ((CustomBannerBlockEntity) level.getBlockEntity(GROUND.relative(Direction.NORTH))).getBannerData();
        assertEquals("white", data.baseColor());
        // The placeholder's uploader is the placing player, not the UUID the block entity starts
        // with.
        assertEquals(player.getUUID(), data.uploader());
        assertTrue(!data.hasTexture());
    }
}
