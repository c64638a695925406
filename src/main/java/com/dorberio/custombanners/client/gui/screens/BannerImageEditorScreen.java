/*
 * Lets the player position the selected image on a banner before it is saved. The constructor
 * copies the transform from ClientBannerStudioSession into local fields, the buttons change only
 * those copies, and each frame previews them through BannerImagePreviewRenderer. Hold buttons
 * repeat their action through tick() until a mouse button or key is released. OK bakes the
 * transform into a new image, stores it in the session with an identity transform, uploads it and
 * sends the transform to the server before returning to the parent screen. Cancel, closing, or the
 * absence of a preview image return to the parent without changing the session.
 */
package com.dorberio.custombanners.client.gui.screens;

import com.dorberio.custombanners.client.gui.BannerImagePreviewRenderer;
import com.dorberio.custombanners.client.gui.components.TexturedIconButton;
import com.dorberio.custombanners.client.image.ClientBannerImageComposer;
import com.dorberio.custombanners.client.image.ClientBannerImageLoader;
import com.dorberio.custombanners.client.image.ClientBannerStudioSession;
import com.dorberio.custombanners.network.payload.UpdateBannerTransformPayload;
import com.dorberio.custombanners.util.BannerSizeHelper;

import java.awt.image.BufferedImage;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

public class BannerImageEditorScreen extends Screen {
    private static final ResourceLocation EDITOR_TEXTURE = ResourceLocation.fromNamespaceAndPath("custom_banners", "textures/gui/banner_editor.png");

    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 240;

    private final Screen parent;
    private final BlockPos studioPos;

    /**
     * Working copy of the transform; written back to the session only by applyAndClose.
     */
    private float offsetX;
    private float offsetY;
    private float imageScale;
    private int rotation;
    /**
     * Clamped once on construction and never changed by this screen; it is passed through
     * unchanged when the result is applied.
     */
    private float bannerSize;

    /**
     * The action of the last pressed hold button. tick() repeats it until any mouse button or key
     * is released.
     */
    private Runnable heldAction;
    /**
     * Ticks since the held action was last pressed; reset to 0 on each press and on release.
     */
    private int heldTicks;

    public BannerImageEditorScreen(Screen parent, BlockPos studioPos) {
        super(Component.translatable("screen.custom_banners.editor.title"));
        this.parent = parent;
        this.studioPos = studioPos;
        this.offsetX = ClientBannerStudioSession.getOffsetX();
        this.offsetY = ClientBannerStudioSession.getOffsetY();
        this.imageScale = ClientBannerStudioSession.getScale();
        this.rotation = ClientBannerStudioSession.getRotation();
        this.bannerSize = BannerSizeHelper.clampBannerSize(ClientBannerStudioSession.getBannerSize());
    }

    @Override
    protected void init() {
        // Uses the same panel origin as render, so the buttons line up with the panel texture.
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;
        int right = panelX + 230;
        int top = panelY + 44;

        // Each step changes the image scale by 0.03 within 0.25 to 4.0; the offset buttons below
        // step by 0.015 within the session's offset limits.
        this.addHoldButton(Component.literal("Image -"), right, top, 56, 20, () -> this.imageScale = clamp(this.imageScale - 0.03F, 0.25F, 4.0F));
        this.addHoldButton(Component.literal("Image +"), right + 62, top, 56, 20, () -> this.imageScale = clamp(this.imageScale + 0.03F, 0.25F, 4.0F));
        this.addHoldButton(Component.literal("X -"), right, top + 26, 56, 20, () -> this.offsetX = clamp(this.offsetX - 0.015F, ClientBannerStudioSession.MIN_IMAGE_OFFSET, ClientBannerStudioSession.MAX_IMAGE_OFFSET));
        this.addHoldButton(Component.literal("X +"), right + 62, top + 26, 56, 20, () -> this.offsetX = clamp(this.offsetX + 0.015F, ClientBannerStudioSession.MIN_IMAGE_OFFSET, ClientBannerStudioSession.MAX_IMAGE_OFFSET));
        this.addHoldButton(Component.literal("Y -"), right, top + 52, 56, 20, () -> this.offsetY = clamp(this.offsetY - 0.015F, ClientBannerStudioSession.MIN_IMAGE_OFFSET, ClientBannerStudioSession.MAX_IMAGE_OFFSET));
        this.addHoldButton(Component.literal("Y +"), right + 62, top + 52, 56, 20, () -> this.offsetY = clamp(this.offsetY + 0.015F, ClientBannerStudioSession.MIN_IMAGE_OFFSET, ClientBannerStudioSession.MAX_IMAGE_OFFSET));

        // Each press advances the rotation 0 → 90 → 180 → 270 → 0; not a hold button, so it does
        // not repeat.
        this.addRenderableWidget(new TexturedIconButton(right, top + 80, 118, 20, Component.literal("Rotation"), button -> this.rotation = nextRotation(this.rotation)));

        // Reset restores the identity transform but leaves bannerSize untouched.
        this.addRenderableWidget(new TexturedIconButton(right, top + 108, 118, 20, Component.translatable("screen.custom_banners.button.reset"), button -> {
            this.offsetX = 0.0F;
            this.offsetY = 0.0F;
            this.imageScale = 1.0F;
            this.rotation = 0;
        }));

        this.addRenderableWidget(new TexturedIconButton(right, top + 148, 56, 20, Component.translatable("screen.custom_banners.button.ok"), button -> applyAndClose()));

        this.addRenderableWidget(new TexturedIconButton(right + 62, top + 148, 56, 20, Component.translatable("screen.custom_banners.button.cancel"), button -> closeToParent()));
    }

    /**
     * Runs the action once immediately, then records it so tick() can repeat it while the button
     * is held.
     */
    private void addHoldButton(Component text, int x, int y, int width, int height, Runnable action) {
        this.addRenderableWidget(new TexturedIconButton(x, y, width, height, text, button -> {
            action.run();
            this.heldAction = action;
            this.heldTicks = 0;
        }));
    }

    @Override
    public void tick() {
        if (this.heldAction == null) {
            return;
        }

        // After a short delay, repeat the held action every other tick until the mouse is released.
        this.heldTicks++;
        // With a press at heldTicks 0, the first repeat runs at tick 10, then at 12, 14 and so on,
        // once every second tick.
        if (this.heldTicks > 8 && this.heldTicks % 2 == 0) {
            this.heldAction.run();
        }
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing any mouse button, anywhere on the screen, stops the repetition.
        this.heldAction = null;
        this.heldTicks = 0;
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean keyReleased(int keyCode, int scanCode, int modifiers) {
        // A hold button pressed with Enter or Space repeats until the key is released.
        this.heldAction = null;
        // Cleared on any key release, not only the key that pressed the button.
        this.heldTicks = 0;
        return super.keyReleased(keyCode, scanCode, modifiers);
    }

    /**
     * Without a preview image there is nothing to bake, so the screen closes without saving.
     */
    private void applyAndClose() {
        BufferedImage source = ClientBannerStudioSession.getPreviewImage();
        if (source == null) {
            closeToParent();
            return;
        }

        // The offsets, scale and rotation are baked into the pixels here, which is why the session
        // and the server both receive the identity transform (0, 0, 1, 0) below, so the transform
        // is not applied a second time.
        BufferedImage finalImage = ClientBannerImageComposer.composeFinalImage(source, this.offsetX, this.offsetY, this.imageScale, this.rotation);
        String fileName = ClientBannerStudioSession.getSelectedFileName();
        ClientBannerStudioSession.setSelectedImage(this.studioPos, fileName, finalImage);
        ClientBannerStudioSession.setTransform(0.0F, 0.0F, 1.0F, 0, this.bannerSize);
        // The session is updated before the upload and the payload are sent, so the studio shows
        // the edited image as soon as the parent screen returns.
        ClientBannerImageLoader.uploadEditedImage(this.studioPos, finalImage, fileName);
        PacketDistributor.sendToServer(new UpdateBannerTransformPayload(this.studioPos, 0.0F, 0.0F, 1.0F, 0, this.bannerSize));
        closeToParent();
    }

    private void closeToParent() {
        // minecraft is null until the screen has been initialized, and then there is nothing to
        // switch.
        if (this.minecraft != null) {
            this.minecraft.setScreen(this.parent);
        }
    }

    /**
     * Escape returns to the studio screen instead of closing all screens.
     */
    @Override
    public void onClose() {
        closeToParent();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /**
     * Left empty so no dimmed background is drawn behind the panel.
     */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        this.drawPanel(guiGraphics, panelX, panelY, PANEL_WIDTH, PANEL_HEIGHT);
        this.drawPreviewScene(guiGraphics, panelX + 24, panelY + 38);
        this.drawText(guiGraphics, panelX, panelY);

        // Called last so the buttons are drawn over the panel and the preview.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void drawPanel(GuiGraphics guiGraphics, int x, int y, int width, int height) {
        guiGraphics.blit(EDITOR_TEXTURE, x, y, 0.0F, 0.0F, width, height, PANEL_WIDTH, PANEL_HEIGHT);
    }

    private void drawPreviewScene(GuiGraphics guiGraphics, int x, int y) {
        BufferedImage image = ClientBannerStudioSession.getPreviewImage();
        // Sky, clouds, hills and ground drawn as plain fills behind the preview banner.
        guiGraphics.fill(x + 2, y + 2, x + 202, y + 160, 0xFFB8D8F2);
        guiGraphics.fill(x + 14, y + 18, x + 48, y + 22, 0xDDECF7FF);
        guiGraphics.fill(x + 28, y + 14, x + 62, y + 18, 0xDDECF7FF);
        guiGraphics.fill(x + 148, y + 26, x + 184, y + 30, 0xCCEAF4FF);
        guiGraphics.fill(x + 8, y + 112, x + 70, y + 146, 0xFF71896A);
        guiGraphics.fill(x + 54, y + 96, x + 128, y + 146, 0xFF7B956D);
        guiGraphics.fill(x + 116, y + 118, x + 200, y + 146, 0xFF66845F);
        guiGraphics.fill(x + 2, y + 146, x + 202, y + 160, 0xFF66A45A);
        guiGraphics.fill(x + 18, y + 151, x + 48, y + 153, 0xFF57964F);
        guiGraphics.fill(x + 142, y + 149, x + 180, y + 151, 0xFF57964F);

        // The image is previewed on a 64×128 area at (x + 82, y + 8), with a crossbar and a pole
        // drawn around it.
        int bw = 64;
        int bh = 128;
        int bx = x + 82;
        int by = y + 8;
        guiGraphics.fill(bx - 22, by - 6, bx + bw + 10, by - 1, 0xFF7A5528);
        guiGraphics.fill(bx - 22, by - 2, bx + bw + 10, by + 1, 0xFF5C3A1E);
        guiGraphics.fill(bx - 10, by - 4, bx - 6, by + bh + 18, 0xFF5C3A1E);
        guiGraphics.fill(bx - 22, by + bh + 16, bx + 20, by + bh + 22, 0xFF5C3A1E);
        guiGraphics.fill(bx, by, bx + bw, by + bh, 0xFFEFEFEF);
        guiGraphics.fill(bx + 2, by + 2, bx + bw - 2, by + bh - 2, 0xFFDADADA);
        BannerImagePreviewRenderer.drawImageOnBanner(guiGraphics, image, bx, by, bw, bh, this.offsetX, this.offsetY, this.imageScale, this.rotation);
        // Drawn after the image so these translucent strips shade its top and bottom edges.
        guiGraphics.fill(bx, by, bx + bw, by + 2, 0x66333333);
        guiGraphics.fill(bx, by + bh - 2, bx + bw, by + bh, 0x66333333);
    }

    private void drawText(GuiGraphics guiGraphics, int panelX, int panelY) {
        guiGraphics.drawString(this.font, this.title, panelX + 14, panelY + 14, 0xF5D28A, true);

        String fileName = ClientBannerStudioSession.getSelectedFileName();
        // A blank file name shows the translated placeholder; otherwise the name is shortened to
        // 188 pixels.
        Component fileText = fileName.isBlank()
                ? Component.translatable("status.custom_banners.no_file_selected").withStyle(ChatFormatting.DARK_GRAY)
                : Component.literal(fit(fileName, 188)).withStyle(ChatFormatting.DARK_GRAY);
        guiGraphics.drawString(this.font, fileText, panelX + 24, panelY + 206, 0xF3E7D0, true);
    }

    /**
     * Unlike the button's version, blank text always becomes an empty string; otherwise it is cut
     * so that it plus "..." fits within the given width.
     */
    private String fit(String text, int width) {
        if (text == null || text.isBlank()) {
            return "";
        }
        if (this.font.width(text) <= width) {
            return text;
        }
        String suffix = "...";
        return this.font.plainSubstrByWidth(text, Math.max(0, width - this.font.width(suffix))) + suffix;
    }

    private static int nextRotation(int rotation) {
        return switch (rotation) {
            case 0 -> 90;
            case 90 -> 180;
            case 180 -> 270;
            default -> 0;
        };
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
