/*
 * Item for banner templates whose tooltip reports whether attached BannerTemplateData carries a
 * usable image.
 */
package com.dorberio.custombanners.world.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class BannerTemplateItem extends Item {
    public BannerTemplateItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag tooltipFlag) {
        // The gray heading line is always shown, whatever data the stack holds.
        tooltip.add(Component.translatable("tooltip.custom_banners.banner_template").withStyle(ChatFormatting.GRAY));

        // A template that passes hasImage adds a "loaded" line and a line with its width and
        // height. The same "empty" line appears both when no template data is attached and when
        // the attached data has no usable image.
        BannerTemplateData.get(stack).ifPresentOrElse(data -> {
            if (data.hasImage()) {
                tooltip.add(Component.translatable("tooltip.custom_banners.banner_template.loaded").withStyle(ChatFormatting.DARK_GRAY));
                tooltip.add(Component.translatable(
                        "tooltip.custom_banners.banner_template.image",
                        data.imageWidth(),
                        data.imageHeight()
                ).withStyle(ChatFormatting.DARK_GRAY));
            } else {
                tooltip.add(Component.translatable("tooltip.custom_banners.banner_template.empty").withStyle(ChatFormatting.DARK_GRAY));
            }
        }, () -> tooltip.add(Component.translatable("tooltip.custom_banners.banner_template.empty").withStyle(ChatFormatting.DARK_GRAY)));
    }
}
