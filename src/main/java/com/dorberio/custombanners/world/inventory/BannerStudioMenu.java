/*
 * Container for the banner studio block, made of three machine slots (input banner, template,
 * output) followed by 27 main-inventory slots and 9 hotbar slots of the player. The server builds
 * it from the block entity, so its slots read and write that entity's item handler directly. The
 * client builds a mirror from the block position sent with the open request, using a throwaway
 * three-slot handler and no block entity. The create button reaches clickMenuButton, which hands
 * it to the block entity, and quickMoveStack routes shift-clicks using the slot index ranges
 * declared below.
 */
package com.dorberio.custombanners.world.inventory;

import com.dorberio.custombanners.registry.ModBlocks;
import com.dorberio.custombanners.registry.ModMenuTypes;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.Nullable;

public class BannerStudioMenu extends AbstractContainerMenu {
    public static final int INPUT_SLOT = 0;
    public static final int TEMPLATE_SLOT = 1;
    public static final int OUTPUT_SLOT = 2;
    public static final int CREATE_BUTTON_ID = 0;
    public static final int INPUT_SLOT_X = 38;
    public static final int INPUT_SLOT_Y = 65;
    public static final int TEMPLATE_SLOT_X = 83;
    public static final int TEMPLATE_SLOT_Y = 65;
    public static final int OUTPUT_SLOT_X = 289;
    public static final int OUTPUT_SLOT_Y = 65;
    public static final int PLAYER_INV_X = 100;
    public static final int PLAYER_INV_Y = 189;
    public static final int HOTBAR_Y = 247;

    /**
     * Menu slot layout, with end indices exclusive: 0–2 are machine slots, 3–29 the main inventory
     * and 30–38 the hotbar. quickMoveStack depends on slots being added in exactly this order.
     */
    private static final int MACHINE_SLOT_COUNT = 3;
    private static final int PLAYER_INVENTORY_START = MACHINE_SLOT_COUNT;
    private static final int PLAYER_INVENTORY_END = PLAYER_INVENTORY_START + 27;
    private static final int HOTBAR_START = PLAYER_INVENTORY_END;
    private static final int HOTBAR_END = HOTBAR_START + 9;

    private final ContainerLevelAccess access;
    private final BlockPos blockPos;

    /**
     * Null on the client-side menu, so the create button does nothing there.
     */
    @Nullable
    private final BannerStudioBlockEntity blockEntity;

    /**
     * Client constructor: the block position must be the first value the server wrote into the
     * open-menu buffer.
     */
    public BannerStudioMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf extraData) {
        this(containerId, playerInventory, new ItemStackHandler(MACHINE_SLOT_COUNT), ContainerLevelAccess.NULL, extraData.readBlockPos(), null);
    }

    /**
     * Server constructor: it shares the block entity's item handler, so changes in these slots
     * land in the block entity without copying.
     */
    public BannerStudioMenu(int containerId, Inventory playerInventory, BannerStudioBlockEntity blockEntity) {
        this(
                containerId,
                playerInventory,
                blockEntity.getItems(),
                ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos()),
                blockEntity.getBlockPos(),
                blockEntity
        );
    }

    private BannerStudioMenu(
            int containerId,
            Inventory playerInventory,
            IItemHandler itemHandler,
            ContainerLevelAccess access,
            BlockPos blockPos,
            @Nullable BannerStudioBlockEntity blockEntity
    ) {
        super(ModMenuTypes.BANNER_STUDIO.get(), containerId);
        this.access = access;
        this.blockPos = blockPos;
        this.blockEntity = blockEntity;

        // The add order fixes the slot indices that the constants above assume.
        addBannerStudioSlots(itemHandler);
        addPlayerInventorySlots(playerInventory);
        addPlayerHotbarSlots(playerInventory);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    private void addBannerStudioSlots(IItemHandler itemHandler) {
        // The player may place only stacks that pass the block entity's checks into the input and
        // template slots.
        this.addSlot(new SlotItemHandler(itemHandler, INPUT_SLOT, INPUT_SLOT_X, INPUT_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return BannerStudioBlockEntity.isValidInputBanner(stack);
            }
        });

        this.addSlot(new SlotItemHandler(itemHandler, TEMPLATE_SLOT, TEMPLATE_SLOT_X, TEMPLATE_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return BannerStudioBlockEntity.isValidTemplate(stack);
            }
        });

        // The output slot is take-only.
        this.addSlot(new SlotItemHandler(itemHandler, OUTPUT_SLOT, OUTPUT_SLOT_X, OUTPUT_SLOT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
    }

    private void addPlayerInventorySlots(Inventory playerInventory) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // The main inventory uses player inventory indices 9–35. For example, row 1,
                // column 2 gives 2 + 9 + 9 = 20, drawn 18 units right and 18 down per step from
                // PLAYER_INV_X/Y.
                int slotIndex = column + row * 9 + 9;
                int x = PLAYER_INV_X + column * 18;
                int y = PLAYER_INV_Y + row * 18;
                this.addSlot(new Slot(playerInventory, slotIndex, x, y));
            }
        }
    }

    private void addPlayerHotbarSlots(Inventory playerInventory) {
        for (int column = 0; column < 9; column++) {
            int x = PLAYER_INV_X + column * 18;
            // Hotbar columns map straight to inventory indices 0–8, on their own row at HOTBAR_Y.
            this.addSlot(new Slot(playerInventory, column, x, HOTBAR_Y));
        }
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Unknown button ids report false, and so does the client menu, which has no block entity.
        // Otherwise the block entity's result is returned.
        if (id != CREATE_BUTTON_ID) {
            return false;
        }

        if (blockEntity == null) {
            return false;
        }

        return blockEntity.createCustomBanner(player);
    }

    @Override
    public boolean stillValid(Player player) {
        // On the client menu, NULL access makes this check pass. On the server it requires that
        // the stored position still holds a banner studio and that the player is close enough.
        return stillValid(access, player, ModBlocks.BANNER_STUDIO.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int quickMovedSlotIndex) {
        ItemStack quickMovedStack = ItemStack.EMPTY;
        Slot quickMovedSlot = this.slots.get(quickMovedSlotIndex);

        if (quickMovedSlot == null || !quickMovedSlot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack rawStack = quickMovedSlot.getItem();
        // The copy is what the caller is told was moved, because moveItemStackTo shrinks rawStack
        // in place.
        quickMovedStack = rawStack.copy();

        // Output goes to the player slots, filling from the hotbar end backwards (reverse is
        // true). onQuickCraft then reports how many items moved.
        if (quickMovedSlotIndex == OUTPUT_SLOT) {
            if (!this.moveItemStackTo(rawStack, PLAYER_INVENTORY_START, HOTBAR_END, true)) {
                return ItemStack.EMPTY;
            }
            quickMovedSlot.onQuickCraft(rawStack, quickMovedStack);
        } else if (quickMovedSlotIndex == INPUT_SLOT || quickMovedSlotIndex == TEMPLATE_SLOT) {
            if (!this.moveItemStackTo(rawStack, PLAYER_INVENTORY_START, HOTBAR_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (BannerStudioBlockEntity.isValidTemplate(rawStack)) {
            if (!this.moveItemStackTo(rawStack, TEMPLATE_SLOT, TEMPLATE_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (BannerStudioBlockEntity.isValidInputBanner(rawStack)) {
            if (!this.moveItemStackTo(rawStack, INPUT_SLOT, INPUT_SLOT + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (quickMovedSlotIndex >= PLAYER_INVENTORY_START && quickMovedSlotIndex < PLAYER_INVENTORY_END) {
            if (!this.moveItemStackTo(rawStack, HOTBAR_START, HOTBAR_END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (quickMovedSlotIndex >= HOTBAR_START && quickMovedSlotIndex < HOTBAR_END) {
            if (!this.moveItemStackTo(rawStack, PLAYER_INVENTORY_START, PLAYER_INVENTORY_END, false)) {
                return ItemStack.EMPTY;
            }
        } else {
            return ItemStack.EMPTY;
        }

        // An emptied source slot is cleared explicitly, while a partly moved one is only marked
        // changed.
        if (rawStack.isEmpty()) {
            quickMovedSlot.set(ItemStack.EMPTY);
        } else {
            quickMovedSlot.setChanged();
        }

        // onTake runs after every successful move, the output slot included.
        quickMovedSlot.onTake(player, rawStack);
        return quickMovedStack;
    }
}
