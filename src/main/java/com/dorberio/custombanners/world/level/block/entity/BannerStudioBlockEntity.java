/*
 * Block entity for a banner-crafting station that holds three item slots (input banner, template,
 * output) plus an image selection and transform. writeTemplateImage stores image data on the
 * template item and records its texture as the selection. createCustomBanner then combines the
 * input banners, the template's image and the current transform into custom banners placed in the
 * output slot. Each change marks the entity dirty and, on the server, sends a block update to
 * clients. The selection is reset whenever the template slot stops holding a template with an
 * image, both on slot changes and after loading.
 */
package com.dorberio.custombanners.world.level.block.entity;

import com.dorberio.custombanners.registry.ModBlockEntities;
import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.util.BannerSizeHelper;
import com.dorberio.custombanners.world.inventory.BannerStudioMenu;
import com.dorberio.custombanners.world.item.BannerTemplateData;
import com.dorberio.custombanners.world.item.CustomBannerData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * As a MenuProvider it opens a BannerStudioMenu bound to this entity, so the menu reads and writes
 * the same handler and selection.
 */
public class BannerStudioBlockEntity extends BlockEntity implements MenuProvider {
	/**
	 * Indices into items; SLOT_COUNT sizes the handler.
	 */
	public static final int INPUT_SLOT = 0;
	public static final int TEMPLATE_SLOT = 1;
	public static final int OUTPUT_SLOT = 2;
	public static final int SLOT_COUNT = 3;

	/**
	 * Bounds for both image offsets in setSelectedTransform, so a request of 20 is stored as 16
	 * and -30 as -16.
	 */
	private static final float MIN_IMAGE_OFFSET = -16.0F;
	private static final float MAX_IMAGE_OFFSET = 16.0F;

	/**
	 * Selection state, saved and loaded with the block; the empty string and zero sizes mean no
	 * image is selected.
	 */
	private String selectedTextureId = "";
	private int selectedImageWidth = 0;
	private int selectedImageHeight = 0;
	private float selectedOffsetX = 0.0F;
	private float selectedOffsetY = 0.0F;
	private float selectedScale = 1.0F;
	private int selectedRotation = 0;
	private float selectedBannerSize = 1.0F;

	/**
	 * setStackInSlot does not consult isItemValid, so this entity can place results in the output
	 * slot even though isItemValid rejects every stack there.
	 */
	private final ItemStackHandler items = new ItemStackHandler(SLOT_COUNT) {
		@Override
		protected void onContentsChanged(int slot) {
			// Emptying the template slot or leaving an imageless template resets the selection, so
			// an old image's transform is not applied to the next template.
			if (slot == TEMPLATE_SLOT && !hasTemplateImage()) {
				clearSelectedImage();
			}

			setChanged();
			if (level != null && !level.isClientSide) {
				// UPDATE_ALL notifies neighbours and sends the block update to clients, so open
				// screens see the new contents.
				level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_ALL);
			}
		}

		@Override
		public boolean isItemValid(int slot, ItemStack stack) {
			if (slot == INPUT_SLOT) {
				return isValidInputBanner(stack);
			}
			if (slot == TEMPLATE_SLOT) {
				return isValidTemplate(stack);
			}
			return false;
		}

		@Override
		public int getSlotLimit(int slot) {
			// The template slot holds a single item; the input and output slots hold up to 16.
			return slot == TEMPLATE_SLOT ? 1 : 16;
		}
	};

	public BannerStudioBlockEntity(BlockPos pos, BlockState blockState) {
		super(ModBlockEntities.BANNER_STUDIO.get(), pos, blockState);
	}

	public ItemStackHandler getItems() {
		return this.items;
	}

	/**
	 * A null id becomes the empty string and negative sizes become 0, keeping the stored selection
	 * in its "no image" form.
	 */
	public void setSelectedTexture(String textureId, int width, int height) {
		this.selectedTextureId = textureId == null ? "" : textureId;
		this.selectedImageWidth = Math.max(0, width);
		this.selectedImageHeight = Math.max(0, height);
		this.setChanged();

		if (this.level != null && !this.level.isClientSide) {
			this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
		}
	}

	public void setSelectedTransform(float offsetX, float offsetY, float scale, int rotation, float bannerSize) {
		// The scale is held to 0.25–4, so 0.1 becomes 0.25; the rotation is snapped by
		// normalizeRotation and the banner size is bounded by BannerSizeHelper.
		this.selectedOffsetX = clamp(offsetX, MIN_IMAGE_OFFSET, MAX_IMAGE_OFFSET);
		this.selectedOffsetY = clamp(offsetY, MIN_IMAGE_OFFSET, MAX_IMAGE_OFFSET);
		this.selectedScale = clamp(scale, 0.25F, 4.0F);
		this.selectedRotation = normalizeRotation(rotation);
		this.selectedBannerSize = BannerSizeHelper.clampBannerSize(bannerSize);
		this.setChanged();

		if (this.level != null && !this.level.isClientSide) {
			this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
		}
	}

	public static boolean isValidInputBanner(ItemStack stack) {
		return !stack.isEmpty() && stack.getItem() instanceof BannerItem;
	}

	public static boolean isValidTemplate(ItemStack stack) {
		return !stack.isEmpty() && stack.getItem() == ModItems.BANNER_TEMPLATE.get();
	}

	/**
	 * Works only on the server; on the client or without a level it returns false and changes
	 * nothing.
	 */
	public boolean writeTemplateImage(Player player, BannerTemplateData data) {
		if (this.level == null || this.level.isClientSide) {
			return false;
		}

		ItemStack template = this.items.getStackInSlot(TEMPLATE_SLOT);
		if (!isValidTemplate(template)) {
			player.displayClientMessage(Component.translatable("status.custom_banners.insert_template_first")
					.withStyle(ChatFormatting.RED), true);
			return false;
		}

		// The data is written before the slot is set again so that onContentsChanged sees a
		// template with an image and keeps the selection rather than clearing it.
		BannerTemplateData.set(template, data);
		this.items.setStackInSlot(TEMPLATE_SLOT, template);
		// Records the new image as the selection and sends the block update.
		this.setSelectedTexture(data.textureId(), data.imageWidth(), data.imageHeight());

		return true;
	}

	/**
	 * Checks run in order: input banner, template, template image, then an empty output; the first
	 * three show the player a red status message, while an occupied output fails silently.
	 */
	public boolean createCustomBanner(Player player) {
		if (this.level == null || this.level.isClientSide) {
			return false;
		}

		ItemStack input = this.items.getStackInSlot(INPUT_SLOT);
		ItemStack template = this.items.getStackInSlot(TEMPLATE_SLOT);
		ItemStack output = this.items.getStackInSlot(OUTPUT_SLOT);

		if (!isValidInputBanner(input)) {
			player.displayClientMessage(Component.translatable("status.custom_banners.insert_vanilla_banner")
					.withStyle(ChatFormatting.RED), true);
			return false;
		}

		if (!isValidTemplate(template)) {
			player.displayClientMessage(Component.translatable("status.custom_banners.insert_template_first")
					.withStyle(ChatFormatting.RED), true);
			return false;
		}

		BannerTemplateData templateData = BannerTemplateData.get(template).orElse(null);
		if (templateData == null || !templateData.hasImage()) {
			player.displayClientMessage(Component.translatable("status.custom_banners.template_needs_image")
					.withStyle(ChatFormatting.RED), true);
			return false;
		}

		if (!output.isEmpty()) {
			return false;
		}

		// The count is bounded by BannerSizeHelper, and the banner size written to the data comes
		// from that count rather than from selectedBannerSize.
		int inputCount = BannerSizeHelper.clampBannerCount(input.getCount());
		float sizeFromCount = BannerSizeHelper.sizeFromBannerCount(inputCount);
		// The input's dye colour becomes the base colour, and the creating player's UUID is stored
		// with the image and transform.
		String baseColor = getBaseColor(input);
		ItemStack result = new ItemStack(ModItems.CUSTOM_BANNER.get());
		result.setCount(inputCount);

		CustomBannerData data = new CustomBannerData(
				templateData.textureId(),
				templateData.pngBytes(),
				this.selectedOffsetX,
				this.selectedOffsetY,
				this.selectedScale,
				this.selectedRotation,
				baseColor,
				templateData.imageWidth(),
				templateData.imageHeight(),
				player.getUUID(),
				sizeFromCount
		);
		CustomBannerData.set(result, data);

		// Only the clamped count is consumed, so if the helper caps the count, the remaining input
		// banners stay in the slot.
		input.shrink(inputCount);
		// Setting the slots again fires onContentsChanged, so the changes are marked and sent to
		// clients.
		this.items.setStackInSlot(INPUT_SLOT, input);
		this.items.setStackInSlot(OUTPUT_SLOT, result);

		this.setChanged();
		this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);

		return true;
	}

	private boolean hasTemplateImage() {
		ItemStack template = this.items.getStackInSlot(TEMPLATE_SLOT);
		return isValidTemplate(template) && BannerTemplateData.get(template).filter(BannerTemplateData::hasImage).isPresent();
	}

	private void clearSelectedImage() {
		this.selectedTextureId = "";
		this.selectedImageWidth = 0;
		this.selectedImageHeight = 0;
		this.selectedOffsetX = 0.0F;
		this.selectedOffsetY = 0.0F;
		this.selectedScale = 1.0F;
		this.selectedRotation = 0;
		this.selectedBannerSize = 1.0F;
	}

	private static String getBaseColor(ItemStack stack) {
		// Inputs reaching this point have already passed isValidInputBanner, so the "white"
		// fallback applies only to callers that skip that check.
		if (stack.getItem() instanceof BannerItem bannerItem) {
			return bannerItem.getColor().getName();
		}
		return "white";
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * Keeps only the right-angle turns: -90 becomes 270, 450 becomes 90, and any other value, such
	 * as 45, becomes 0.
	 */
	private static int normalizeRotation(int value) {
		int normalized = value % 360;
		if (normalized < 0) {
			normalized += 360;
		}
		return normalized == 90 || normalized == 180 || normalized == 270 ? normalized : 0;
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("screen.custom_banners.banner_studio.title");
	}

	@Override
	public @Nullable AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
		return new BannerStudioMenu(containerId, playerInventory, this);
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.put("Items", this.items.serializeNBT(registries));
		tag.putString("SelectedTextureId", this.selectedTextureId == null ? "" : this.selectedTextureId);
		tag.putInt("SelectedImageWidth", this.selectedImageWidth);
		tag.putInt("SelectedImageHeight", this.selectedImageHeight);
		tag.putFloat("SelectedOffsetX", this.selectedOffsetX);
		tag.putFloat("SelectedOffsetY", this.selectedOffsetY);
		tag.putFloat("SelectedScale", this.selectedScale);
		tag.putInt("SelectedRotation", this.selectedRotation);
		tag.putFloat("SelectedBannerSize", this.selectedBannerSize);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		// A tag without "Items" keeps the handler's current contents.
		if (tag.contains("Items")) {
			this.items.deserializeNBT(registries, tag.getCompound("Items"));
		}
		// Missing keys read as "" or 0, matching the cleared selection.
		this.selectedTextureId = tag.getString("SelectedTextureId");
		this.selectedImageWidth = tag.getInt("SelectedImageWidth");
		this.selectedImageHeight = tag.getInt("SelectedImageHeight");
		this.selectedOffsetX = tag.getFloat("SelectedOffsetX");
		this.selectedOffsetY = tag.getFloat("SelectedOffsetY");
		// Scale and banner size default to 1 when missing, since the 0 that getFloat would return
		// would be outside the scale range.
		this.selectedScale = tag.contains("SelectedScale") ? tag.getFloat("SelectedScale") : 1.0F;
		this.selectedRotation = tag.getInt("SelectedRotation");
		this.selectedBannerSize = tag.contains("SelectedBannerSize") ? tag.getFloat("SelectedBannerSize") : 1.0F;
		// Applies the same reset rule as onContentsChanged, so a saved selection is dropped when
		// the loaded template has no image.
		if (!this.hasTemplateImage()) {
			this.clearSelectedImage();
		}
	}
}
