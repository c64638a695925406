/*
 * Exercises the Banner Studio's server-side crafting and saving. Each test places a studio on the
 * ground block and right-clicks it so the player's open menu is the studio's. Slots are then
 * filled directly through the block entity's item handler, and the create button is pressed
 * through `clickMenuButton`, or the entity is saved and loaded into a fresh one. Results are
 * checked on the output stack, the player's last message and the saved tag.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorberio.custombanners.registry.ModBlockEntities;
import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.world.inventory.BannerStudioMenu;
import com.dorberio.custombanners.world.item.BannerTemplateData;
import com.dorberio.custombanners.world.item.CustomBannerData;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StudioCraftingTest extends TestWorld {
    private BannerStudioBlockEntity studio;
    private ItemStackHandler items;
    /**
     * This 8x16 random-pixel image is rebuilt before every test. Its width and height differ, so
     * the `imageWidth` and `imageHeight` asserts can tell a swap apart.
     */
    private BannerTemplateData image;

    @BeforeEach
    void openStudio() throws Exception {
        studio = placeStudio();
        items = studio.getItems();
        image = BannerTemplateData.fromPngBytes(noisePng(8, 16), 8, 16);
        // The studio sits one block above `GROUND`, and right-clicking there opens the menu that
        // `pressCreate` clicks.
        rightClick(GROUND.relative(Direction.UP));
    }

    /**
     * A template without an image carries no `BannerTemplateData`, which is what the "needs image"
     * refusal checks for.
     */
    private ItemStack template(boolean withImage) {
        ItemStack template = new ItemStack(ModItems.BANNER_TEMPLATE.get());
        if (withImage) {
            BannerTemplateData.set(template, image);
        }
        return template;
    }

    private boolean pressCreate() {
        // The boolean from `clickMenuButton` is taken as the result: false means the studio
        // refused to craft.
        return player.containerMenu.clickMenuButton(player, BannerStudioMenu.CREATE_BUTTON_ID);
    }

    @Test
    void createRefusesWithoutBannerTemplateOrImageAndWhenTheOutputIsTaken() {
        // The refusals come in order: no input banner, then no template, then a template without
        // an image. Each step fills one more slot to reach the next message.
        assertFalse(pressCreate());
        assertEquals(text("status.custom_banners.insert_vanilla_banner"), lastMessage());

        items.setStackInSlot(BannerStudioBlockEntity.INPUT_SLOT, new ItemStack(Items.RED_BANNER, 3));
        assertFalse(pressCreate());
        assertEquals(text("status.custom_banners.insert_template_first"), lastMessage());

        items.setStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT, template(false));
        assertFalse(pressCreate());
        assertEquals(text("status.custom_banners.template_needs_image"), lastMessage());

        items.setStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT, template(true));
        items.setStackInSlot(BannerStudioBlockEntity.OUTPUT_SLOT, new ItemStack(ModItems.CUSTOM_BANNER.get()));
        // With the output slot taken, the refusal sends no message. So the message count is
        // compared instead of the last message, and the input count of 3 shows that nothing was
        // used.
        int messages = player.messages.size();
        assertFalse(pressCreate());
        assertEquals(messages, player.messages.size());
        assertEquals(3, items.getStackInSlot(BannerStudioBlockEntity.INPUT_SLOT).getCount());
    }

    @Test
    void createTurnsUpToSixteenBannersIntoCustomBannersWithTheImageTransformColourAndSize() {
        items.setStackInSlot(BannerStudioBlockEntity.INPUT_SLOT, new ItemStack(Items.GREEN_BANNER, 20));
        items.setStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT, template(true));
        // As the asserts below show, -40 comes back as an offsetY of -16, -90 as a rotation of
        // 270, 1.5 as the scale and 2.0 as the banner size.
        studio.setSelectedTransform(2.0F, -40.0F, 1.5F, -90, 1.0F);

        assertTrue(pressCreate());

        ItemStack output = items.getStackInSlot(BannerStudioBlockEntity.OUTPUT_SLOT);
        assertSame(ModItems.CUSTOM_BANNER.get(), output.getItem());
        // Twenty green banners go in: one press makes 16 custom banners and leaves 20 - 16 = 4 in
        // the input.
        assertEquals(16, output.getCount());
        assertEquals(4, items.getStackInSlot(BannerStudioBlockEntity.INPUT_SLOT).getCount());
        CustomBannerData data = CustomBannerData.get(output).orElseThrow();
        assertEquals(image.textureId(), data.textureId());
        assertArrayEquals(image.pngBytes(), data.pngBytes());
        assertEquals(2.0F, data.offsetX());
        assertEquals(-16.0F, data.offsetY());
        assertEquals(1.5F, data.scale());
        assertEquals(270, data.rotation());
        // The base colour is taken from the banner item put in, so a green banner gives `"green"`.
        assertEquals("green", data.baseColor());
        assertEquals(8, data.imageWidth());
        assertEquals(16, data.imageHeight());
        assertEquals(player.getUUID(), data.uploader());
        assertEquals(2.0F, data.bannerSize());
    }

    @Test
    void studioKeepsSlotsAndSelectionThroughSaveAndLoad() {
        items.setStackInSlot(BannerStudioBlockEntity.INPUT_SLOT, new ItemStack(Items.RED_BANNER, 5));
        items.setStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT, new ItemStack(ModItems.BANNER_TEMPLATE.get()));
        assertTrue(studio.writeTemplateImage(player, image));
        studio.setSelectedTransform(0.5F, 0.25F, 2.0F, 180, 1.4F);

        // The saved tag holds both the slot contents and the selection; `reload` loads it into a
        // new block entity.
        CompoundTag saved = studio.saveWithoutMetadata(level.registryAccess());
        BannerStudioBlockEntity loaded = reload(saved);

        assertEquals(5, loaded.getItems().getStackInSlot(BannerStudioBlockEntity.INPUT_SLOT).getCount());
        assertSame(Items.RED_BANNER, loaded.getItems().getStackInSlot(BannerStudioBlockEntity.INPUT_SLOT).getItem());
        assertEquals(image.textureId(),
                BannerTemplateData.get(loaded.getItems().getStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT)).orElseThrow().textureId());
        // Saving the loaded entity gives an equal tag, so load followed by save loses nothing.
        assertEquals(saved, loaded.saveWithoutMetadata(level.registryAccess()));
        assertEquals(image.textureId(), saved.getString("SelectedTextureId"));
        assertEquals(2.0F, saved.getFloat("SelectedScale"));
    }

    @Test
    void loadingATemplateWithoutImageClearsTheSelection() {
        items.setStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT, template(false));
        // The selection names a texture (`"stale"`) that the template does not hold, because the
        // template has no image.
        studio.setSelectedTexture("stale", 8, 16);
        studio.setSelectedTransform(1.0F, 1.0F, 3.0F, 90, 2.0F);

        CompoundTag reloaded = reload(studio.saveWithoutMetadata(level.registryAccess())).saveWithoutMetadata(level.registryAccess());

        // After the reload the selection is reset: an empty id, width 0, scale 1.0 and rotation 0,
        // whatever was set before.
        assertEquals("", reloaded.getString("SelectedTextureId"));
        assertEquals(0, reloaded.getInt("SelectedImageWidth"));
        assertEquals(1.0F, reloaded.getFloat("SelectedScale"));
        assertEquals(0, reloaded.getInt("SelectedRotation"));
    }

    private BannerStudioBlockEntity reload(CompoundTag tag) {
        // A new entity of the same type, at the same position and state, so only the tag decides
        // what it holds after loading.
        BannerStudioBlockEntity fresh = ModBlockEntities.BANNER_STUDIO.get().create(studio.getBlockPos(), studio.getBlockState());
        fresh.loadWithComponents(tag, level.registryAccess());
        return fresh;
    }
}
