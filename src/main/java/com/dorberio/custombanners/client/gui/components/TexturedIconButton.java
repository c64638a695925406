/*
 * A button that draws its background from a texture of three stacked state rows, an optional 16×16
 * icon cut from a larger icon sheet, and a centred label shortened with "..." when it is too wide.
 * The row is chosen from the button's state: inactive, hovered or focused, or normal. An icon is
 * drawn only when both iconX and iconY are non-negative; the shorter constructor passes -1 for
 * both, which means no icon and a wider text area.
 */
package com.dorberio.custombanners.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class TexturedIconButton extends Button {
    private static final ResourceLocation BUTTON_TEXTURE = ResourceLocation.fromNamespaceAndPath("custom_banners", "textures/gui/button_states.png");
    private static final ResourceLocation ICONS_TEXTURE = ResourceLocation.fromNamespaceAndPath("custom_banners", "textures/gui/icons.png");

    private static final int BUTTON_TEXTURE_WIDTH = 96;
    private static final int BUTTON_STATE_HEIGHT = 22;
    /**
     * Three rows of 22 pixels: normal at v = 0, hovered or focused at v = 22, inactive at v = 44.
     */
    private static final int BUTTON_TEXTURE_HEIGHT = BUTTON_STATE_HEIGHT * 3;

    private static final int ICONS_TEXTURE_WIDTH = 1254;
    private static final int ICONS_TEXTURE_HEIGHT = 1254;
    /**
     * Each icon covers a 256×256 region of the sheet and is scaled down to ICON_DRAW_SIZE when
     * drawn.
     */
    private static final int ICON_SOURCE_SIZE = 256;

    private static final int ICON_DRAW_SIZE = 16;

    /**
     * Pixel coordinates of the icon's top-left corner within the icon sheet, used directly as blit
     * UVs; negative means no icon.
     */
    private final int iconX;
    private final int iconY;

    public TexturedIconButton(int x, int y, int width, int height, Component message, Button.OnPress onPress, int iconX, int iconY) {
        super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        this.iconX = iconX;
        this.iconY = iconY;
    }

    public TexturedIconButton(int x, int y, int width, int height, Component message, Button.OnPress onPress) {
        this(x, y, width, height, message, onPress, -1, -1);
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The inactive check comes first, so a disabled button never shows the hover row.
        int stateV = 0;
        if (!this.active) {
            stateV = BUTTON_STATE_HEIGHT * 2;
        } else if (this.isHoveredOrFocused()) {
            stateV = BUTTON_STATE_HEIGHT;
        }

        // The whole 96×22 row is stretched to the button's width and height.
        guiGraphics.blit(
                BUTTON_TEXTURE,
                this.getX(),
                this.getY(),
                this.getWidth(),
                this.getHeight(),
                0.0F,
                stateV,
                BUTTON_TEXTURE_WIDTH,
                BUTTON_STATE_HEIGHT,
                BUTTON_TEXTURE_WIDTH,
                BUTTON_TEXTURE_HEIGHT
        );

        if (this.hasIcon()) {
            // The icon sits 6 pixels from the left and is vertically centred: for a height of 20
            // it is drawn at y + 2.
            this.drawIcon(guiGraphics, this.getX() + 6, this.getY() + (this.getHeight() - ICON_DRAW_SIZE) / 2);
        }

        Font font = Minecraft.getInstance().font;
        // With an icon the text area starts after it; for a 118-wide button this gives textLeft =
        // x + 28, textWidth = 83 and a centre at x + 69. The width never drops below 8.
        int textLeft = this.hasIcon() ? this.getX() + 28 : this.getX() + 7;
        int textWidth = Math.max(8, this.getWidth() - (this.hasIcon() ? 35 : 14));
        int centerX = textLeft + textWidth / 2;
        // Inactive buttons use a dimmer label color.
        int color = this.active ? 0xFFF4D99A : 0xFFB8A487;
        guiGraphics.drawCenteredString(
                font,
                fit(font, this.getMessage().getString(), textWidth),
                centerX,
                this.getY() + (this.getHeight() - 8) / 2,
                color
        );
    }

    private boolean hasIcon() {
        return this.iconX >= 0 && this.iconY >= 0;
    }

    /**
     * Null becomes an empty string and blank text is returned unchanged; otherwise the text is cut
     * so that it plus "..." fits, with Math.max preventing a negative width when the area is
     * narrower than the suffix.
     */
    private static String fit(Font font, String text, int width) {
        if (text == null || text.isBlank() || font.width(text) <= width) {
            return text == null ? "" : text;
        }
        String suffix = "...";
        return font.plainSubstrByWidth(text, Math.max(0, width - font.width(suffix))) + suffix;
    }

    private void drawIcon(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.blit(
                ICONS_TEXTURE,
                x,
                y,
                ICON_DRAW_SIZE,
                ICON_DRAW_SIZE,
                this.iconX,
                this.iconY,
                ICON_SOURCE_SIZE,
                ICON_SOURCE_SIZE,
                ICONS_TEXTURE_WIDTH,
                ICONS_TEXTURE_HEIGHT
        );
    }
}
