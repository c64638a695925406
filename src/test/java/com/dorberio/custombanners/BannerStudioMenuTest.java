/*
 * Tests the banner studio menu opened by right-clicking a studio placed above GROUND: which items
 * each studio slot accepts and how many, and where shift-clicks send stacks. Menu slots after the
 * studio's three are the player inventory, main storage first and then the hotbar, and
 * quickMoveStack routes banners and templates into the studio, other items between storage and
 * hotbar, and studio contents back into the inventory.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.world.inventory.BannerStudioMenu;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BannerStudioMenuTest extends TestWorld {
    private BannerStudioBlockEntity studio;
    private BannerStudioMenu menu;

    /**
     * Runs before each test, so every test starts with a fresh studio entity and the menu opened
     * on it.
     */
    @BeforeEach
    void openStudio() {
        studio = placeStudio();
        rightClick(GROUND.relative(Direction.UP));
        menu = assertInstanceOf(BannerStudioMenu.class, player.containerMenu);
    }

    @Test
    void slotsAcceptOnlyTheirItems() {
        ItemStack banner = new ItemStack(Items.RED_BANNER);
        ItemStack template = new ItemStack(ModItems.BANNER_TEMPLATE.get());
        ItemStack studio = new ItemStack(ModItems.BANNER_STUDIO.get());

        // Vanilla banners fit the input slot, while custom banners do not.
        assertTrue(menu.getSlot(BannerStudioMenu.INPUT_SLOT).mayPlace(banner));
        assertFalse(menu.getSlot(BannerStudioMenu.INPUT_SLOT).mayPlace(template));
        assertFalse(menu.getSlot(BannerStudioMenu.INPUT_SLOT).mayPlace(new ItemStack(ModItems.CUSTOM_BANNER.get())));
        assertTrue(menu.getSlot(BannerStudioMenu.TEMPLATE_SLOT).mayPlace(template));
        assertFalse(menu.getSlot(BannerStudioMenu.TEMPLATE_SLOT).mayPlace(banner));
        assertFalse(menu.getSlot(BannerStudioMenu.OUTPUT_SLOT).mayPlace(banner));
        assertFalse(menu.getSlot(BannerStudioMenu.OUTPUT_SLOT).mayPlace(studio));
        assertEquals(16, menu.getSlot(BannerStudioMenu.INPUT_SLOT).getMaxStackSize(banner));
        assertEquals(1, menu.getSlot(BannerStudioMenu.TEMPLATE_SLOT).getMaxStackSize(template));
    }

    @Test
    void shiftClickRoutesBannersAndTemplatesIntoTheStudioAndOtherItemsAcrossTheInventory() {
        // Menu slot 3 is inventory slot 9 (main storage), menu slot 30 is hotbar slot 0.
        player.getInventory().setItem(9, new ItemStack(Items.BLUE_BANNER, 16));
        player.getInventory().setItem(10, new ItemStack(ModItems.BANNER_TEMPLATE.get()));
        player.getInventory().setItem(11, new ItemStack(ModItems.BANNER_STUDIO.get(), 5));
        player.getInventory().setItem(0, new ItemStack(ModItems.BANNER_STUDIO.get(), 7));

        // Menu slot 3 maps to inventory slot 9, so all 16 blue banners move into the input, and
        // the returned stack reports that count.
        assertEquals(16, menu.quickMoveStack(player, 3).getCount());
        assertEquals(16, menu.getSlot(BannerStudioMenu.INPUT_SLOT).getItem().getCount());
        assertTrue(player.getInventory().getItem(9).isEmpty());

        // Menu slot 4 is inventory slot 10, the template, which goes to the template slot.
        menu.quickMoveStack(player, 4);
        assertSame(ModItems.BANNER_TEMPLATE.get(), menu.getSlot(BannerStudioMenu.TEMPLATE_SLOT).getItem().getItem());

        // Main storage goes to the hotbar (merging with the studios there), the hotbar to main storage.
        menu.quickMoveStack(player, 5);
        // Menu slot 5 is inventory slot 11: its 5 studios merge with the 7 in hotbar slot 0,
        // giving 12.
        assertEquals(12, player.getInventory().getItem(0).getCount());
        menu.quickMoveStack(player, 30);
        // Menu slot 30 is hotbar slot 0; its 12 studios go to the first free storage slot,
        // inventory 9, emptied earlier by the banner move.
        assertEquals(12, player.getInventory().getItem(9).getCount());

        // Back out of the studio into the first free inventory slot.
        menu.quickMoveStack(player, BannerStudioMenu.INPUT_SLOT);
        assertTrue(menu.getSlot(BannerStudioMenu.INPUT_SLOT).getItem().isEmpty());
        // Inventory 9 now holds studios and slot 10 was emptied by the template move, so the 16
        // banners land in slot 10.
        assertEquals(16, player.getInventory().getItem(10).getCount());
        assertSame(Items.BLUE_BANNER, player.getInventory().getItem(10).getItem());
    }

    @Test
    void shiftClickFromOutputFillsTheHotbarEndFirst() {
        studio.getItems().setStackInSlot(BannerStudioMenu.OUTPUT_SLOT, new ItemStack(ModItems.CUSTOM_BANNER.get(), 3));

        assertEquals(3, menu.quickMoveStack(player, BannerStudioMenu.OUTPUT_SLOT).getCount());
        // Output goes to the hotbar's last slot, 8, ahead of every other slot.
        assertEquals(3, player.getInventory().getItem(8).getCount());
        assertTrue(menu.getSlot(BannerStudioMenu.OUTPUT_SLOT).getItem().isEmpty());
    }
}
