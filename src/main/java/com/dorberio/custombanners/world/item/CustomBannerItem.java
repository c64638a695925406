/*
 * Places custom banners as standing or wall blocks and copies the stack's CustomBannerData into
 * the placed block entity. useOn reads the data, works out the target position, and lets the
 * normal block-item placement run. On the server it then looks up the new CustomBannerBlockEntity
 * and hands it the data. The tooltip shows image size, base color and banner size from the same
 * data.
 */
package com.dorberio.custombanners.world.item;

import com.dorberio.custombanners.world.level.block.entity.CustomBannerBlockEntity;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.StandingAndWallBlockItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

public class CustomBannerItem extends StandingAndWallBlockItem {
    public CustomBannerItem(Block standingBlock, Block wallBlock, Item.Properties properties) {
        // Direction.DOWN is the attachment direction. A downward placement direction picks the
        // standing block, and a side face picks the wall block.
        super(standingBlock, wallBlock, properties, Direction.DOWN);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        // The data is read before super.useOn, because placing can shrink the held stack, possibly
        // to empty. A stack without data gets a white placeholder owned by the player, or the zero
        // UUID when there is no player.
        CustomBannerData data = CustomBannerData.get(stack)
                .orElse(CustomBannerData.placeholder("white", context.getPlayer() == null ? new UUID(0L, 0L) : context.getPlayer().getUUID()));

        // The target is computed before placing, while BlockPlaceContext can still see whether the
        // clicked block is replaceable. Afterwards the new banner would already occupy that spot.
        BlockPlaceContext placeContext = new BlockPlaceContext(context);
        BlockPos placementPos = placeContext.getClickedPos();

        InteractionResult result = super.useOn(context);
        // Only the server stores the data, and only after a placement that consumed the action.
        if (!context.getLevel().isClientSide && result.consumesAction()) {
            CustomBannerBlockEntity customBanner = findPlacedBannerBlockEntity(context, placementPos);
            if (customBanner != null) {
                customBanner.setBannerData(data);
            }
        }

        return result;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        tooltip.add(Component.translatable("tooltip.custom_banners.custom_banner").withStyle(ChatFormatting.GRAY));

        CustomBannerData.get(stack).ifPresentOrElse(data -> {
            if (data.hasTexture()) {
                tooltip.add(Component.translatable("tooltip.custom_banners.custom_banner.image", data.imageWidth(), data.imageHeight()).withStyle(ChatFormatting.DARK_GRAY));
            } else {
                tooltip.add(Component.translatable("tooltip.custom_banners.custom_banner.empty").withStyle(ChatFormatting.DARK_GRAY));
            }
            tooltip.add(Component.translatable("tooltip.custom_banners.custom_banner.base_color", data.baseColor()).withStyle(ChatFormatting.DARK_GRAY));
            // Locale.ROOT keeps the decimal point fixed in every language; for example, 1.5 shows
            // as 1.50.
            tooltip.add(Component.translatable("tooltip.custom_banners.custom_banner.banner_size", String.format(Locale.ROOT, "%.2f", data.bannerSize())).withStyle(ChatFormatting.DARK_GRAY));
        }, () -> tooltip.add(Component.translatable("tooltip.custom_banners.custom_banner.empty").withStyle(ChatFormatting.DARK_GRAY)));
    }

    private static CustomBannerBlockEntity findPlacedBannerBlockEntity(UseOnContext context, BlockPos placementPos) {
        BlockPos clickedPos = context.getClickedPos();
        BlockPos relativePos = clickedPos.relative(context.getClickedFace());
        // Tried in order: the computed target, then the block next to the clicked face, then the
        // clicked block itself. The first CustomBannerBlockEntity found wins; if none is found the
        // result is null and no data is stored.
        BlockPos[] candidates = {placementPos, relativePos, clickedPos};

        for (BlockPos candidate : candidates) {
            BlockEntity blockEntity = context.getLevel().getBlockEntity(candidate);
            if (blockEntity instanceof CustomBannerBlockEntity customBanner) {
                return customBanner;
            }
        }

        return null;
    }
}
