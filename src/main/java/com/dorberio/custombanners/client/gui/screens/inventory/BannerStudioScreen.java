/*
 * Client screen for a banner studio container: it draws a textured panel with slot labels, status
 * lines and a hand-drawn banner preview, and offers Load, Edit, Create and Close buttons. Load and
 * Edit fill the static ClientBannerStudioSession for the menu's block position, either from a
 * chosen file or by decoding the template item's PNG. Create sends a button click to the menu and
 * clears that session locally. renderLabels rechecks the slots and the session on every frame, and
 * onClose clears the session, so the preview follows the current slot contents. The screen only
 * reads slot contents and never moves items itself.
 */
package com.dorberio.custombanners.client.gui.screens.inventory;

import com.dorberio.custombanners.client.gui.BannerImagePreviewRenderer;
import com.dorberio.custombanners.client.gui.components.TexturedIconButton;
import com.dorberio.custombanners.client.gui.screens.BannerImageEditorScreen;
import com.dorberio.custombanners.client.image.ClientBannerImageLoader;
import com.dorberio.custombanners.client.image.ClientBannerStudioSession;
import com.dorberio.custombanners.util.BannerSizeHelper;
import com.dorberio.custombanners.world.inventory.BannerStudioMenu;
import com.dorberio.custombanners.world.item.BannerTemplateData;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.ItemStack;

public class BannerStudioScreen extends AbstractContainerScreen<BannerStudioMenu> {

    /**
     * Blitted from UV 0,0 at the full 360x280 texture size, which equals imageWidth and
     * imageHeight, so the whole panel is drawn at 1:1 scale.
     */
    private static final ResourceLocation GUI_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("custom_banners", "textures/gui/banner_studio_panel.png");

    private static final int GUI_TEXTURE_WIDTH = 360;
    private static final int GUI_TEXTURE_HEIGHT = 280;

    /**
     * Passed as the last two arguments of each TexturedIconButton; the four X values step by 305
     * at the same Y.
     */
    private static final int ICON_LOAD_X = 56;
    private static final int ICON_LOAD_Y = 76;

    private static final int ICON_EDIT_X = 361;
    private static final int ICON_EDIT_Y = 76;

    private static final int ICON_CREATE_X = 666;
    private static final int ICON_CREATE_Y = 76;

    private static final int ICON_CLOSE_X = 971;
    private static final int ICON_CLOSE_Y = 76;

    private static final Component LOAD_IMAGE =
            Component.translatable("screen.custom_banners.button.load_image");

    private static final Component EDIT_IMAGE =
            Component.translatable("screen.custom_banners.button.edit_image");

    private static final Component CREATE_BANNER =
            Component.translatable("screen.custom_banners.button.create_banner");

    private static final Component CLOSE =
            Component.translatable("screen.custom_banners.button.close");

    private static final Component PREVIEW =
            Component.translatable("screen.custom_banners.preview");

    private static final Component BANNER =
            Component.translatable("screen.custom_banners.slot.banner");

    private static final Component TEMPLATE =
            Component.translatable("screen.custom_banners.slot.template");

    private static final Component RESULT =
            Component.translatable("screen.custom_banners.slot.result");

    private static final Component MAX_IMAGE_SIZE =
            Component.translatable("screen.custom_banners.max_input_resolution");

    /**
     * renderLabels reassigns this in every branch on each frame, so a value set by a button shows
     * only until the next label pass.
     */
    private Component selectedFileName =
            Component.translatable("status.custom_banners.no_file_selected")
                    .withStyle(ChatFormatting.DARK_GRAY);

    private Component status = Component.literal("Insert vanilla banners");

    public BannerStudioScreen(BannerStudioMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);

        // These must be set before init, because the parent's init centres leftPos and topPos
        // using imageWidth and imageHeight.
        this.imageWidth = GUI_TEXTURE_WIDTH;
        this.imageHeight = GUI_TEXTURE_HEIGHT;

        // Label positions are relative to the panel's top-left corner, because renderLabels draws
        // in panel space.
        this.titleLabelX = 12;
        this.titleLabelY = 8;

        this.inventoryLabelX = 100;
        this.inventoryLabelY = 176;
    }

    @Override
    protected void init() {
        super.init();

        // Uses topPos, so it must run after super.init has computed the panel position.
        int buttonY = this.topPos + 122;

        this.addRenderableWidget(new TexturedIconButton(
                this.leftPos + 22,
                buttonY,
                140,
                20,
                LOAD_IMAGE,
                button -> {
                    // Load is refused until the template slot holds a valid template, and the
                    // reason is shown as both status and an action-bar message.
                    if (!BannerStudioBlockEntity.isValidTemplate(this.getTemplateStack())) {
                        this.showTemporaryStatus(
                                Component.translatable("status.custom_banners.insert_template_first")
                        );
                        return;
                    }

                    // The loader works against this block position and returns a message, whether
                    // the load started, and the chosen file name.
                    final var result =
                            ClientBannerImageLoader.loadAndUpload(this.menu.getBlockPos());

                    this.status = result.message();

                    // The file name is shown only when a load actually started; a cancelled or
                    // failed pick keeps the previous text.
                    if (result.started()) {
                        this.selectedFileName = Component.literal("File: " + result.fileName())
                                .withStyle(ChatFormatting.DARK_GRAY);
                    }
                },
                ICON_LOAD_X,
                ICON_LOAD_Y
        ));

        this.addRenderableWidget(new TexturedIconButton(
                this.leftPos + 198,
                buttonY,
                140,
                20,
                EDIT_IMAGE,
                button -> {
                    // Fails when the result slot is occupied, when the template has no image, or
                    // when its PNG cannot be decoded, so the editor never opens without a session
                    // image.
                    if (!this.ensureTemplatePreviewLoaded()) {
                        this.showTemporaryStatus(
                                Component.translatable("status.custom_banners.load_image_first")
                        );
                        return;
                    }

                    // The size is taken from the current banner count just before the editor
                    // opens, so the editor sees the stack as it is at this moment.
                    ClientBannerStudioSession.setBannerSize(this.getPreviewBannerSize());

                    if (this.minecraft != null) {
                        this.minecraft.setScreen(
                                new BannerImageEditorScreen(this, this.menu.getBlockPos())
                        );
                    }
                },
                ICON_EDIT_X,
                ICON_EDIT_Y
        ));

        this.addRenderableWidget(new TexturedIconButton(
                this.leftPos + 22,
                buttonY + 26,
                190,
                20,
                CREATE_BANNER,
                button -> {
                    // Evaluated before the click is sent, so the decision uses the slot state the
                    // player saw when pressing the button.
                    boolean shouldClearPreview = this.canCreateLocally();

                    if (this.minecraft != null && this.minecraft.gameMode != null) {
                        // Sends the create button id for this container to the menu's button
                        // handler. The screen does not change any slots itself.
                        this.minecraft.gameMode.handleInventoryButtonClick(
                                this.menu.containerId,
                                BannerStudioMenu.CREATE_BUTTON_ID
                        );
                    }

                    // The failure message names the first missing requirement in the same order as
                    // canCreateLocally: for example, 3 banners and a template with an image but a
                    // filled result slot gives the take-the-banners message.
                    if (shouldClearPreview) {
                        this.clearLocalCraftingPreview();
                    } else {
                        this.showTemporaryStatus(this.getInputBannerCount() == 0
                                ? Component.translatable("status.custom_banners.insert_vanilla_banner")
                                : this.getTemplateData().isEmpty()
                                ? Component.translatable("status.custom_banners.template_needs_image")
                                : Component.literal("Take the banners from the result slot first"));
                    }
                },
                ICON_CREATE_X,
                ICON_CREATE_Y
        ));

        this.addRenderableWidget(new TexturedIconButton(
                this.leftPos + 230,
                buttonY + 26,
                108,
                20,
                CLOSE,
                button -> this.onClose(),
                ICON_CLOSE_X,
                ICON_CLOSE_Y
        ));
    }

    /**
     * The second argument of displayClientMessage set to true places the text in the action bar
     * rather than in chat.
     */
    private void showTemporaryStatus(Component component) {
        this.status = component;

        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.displayClientMessage(component, true);
        }
    }

    /**
     * An empty or non-banner input slot gives 1.0; otherwise the size comes from the stack count,
     * so 4 banners yield sizeFromBannerCount(4).
     */
    private float getPreviewBannerSize() {
        ItemStack input = this.menu.getSlot(BannerStudioMenu.INPUT_SLOT).getItem();

        if (input.isEmpty() || !(input.getItem() instanceof BannerItem)) {
            return 1.0F;
        }

        return BannerSizeHelper.sizeFromBannerCount(input.getCount());
    }

    /**
     * Only BannerItem stacks count, so any other item in the input slot reports 0 banners.
     */
    private int getInputBannerCount() {
        ItemStack input = this.menu.getSlot(BannerStudioMenu.INPUT_SLOT).getItem();

        if (input.isEmpty() || !(input.getItem() instanceof BannerItem)) {
            return 0;
        }

        return input.getCount();
    }

    private ItemStack getTemplateStack() {
        return this.menu.getSlot(BannerStudioMenu.TEMPLATE_SLOT).getItem();
    }

    /**
     * Empty when the template has no readable data or carries no image, so callers can treat
     * "present" as "has an image".
     */
    private Optional<BannerTemplateData> getTemplateData() {
        return BannerTemplateData.get(this.getTemplateStack())
                .filter(BannerTemplateData::hasImage);
    }

    /**
     * Needs at least one banner, a template carrying an image, and an empty result slot. Otherwise
     * pressing Create reports what is missing and keeps the preview.
     */
    private boolean canCreateLocally() {
        // These checks use the client's copies of the slots, so they only decide how the screen
        // reacts locally; the menu's button handler does the actual crafting.
        return this.getInputBannerCount() > 0
                && this.getTemplateData().isPresent()
                && this.menu.getSlot(BannerStudioMenu.OUTPUT_SLOT).getItem().isEmpty();
    }

    /**
     * Both texts are reset to the same no-file message after the session for this position is
     * cleared.
     */
    private void clearLocalCraftingPreview() {
        ClientBannerStudioSession.clearFor(this.menu.getBlockPos());

        this.selectedFileName =
                Component.translatable("status.custom_banners.no_file_selected")
                        .withStyle(ChatFormatting.DARK_GRAY);

        this.status =
                Component.translatable("status.custom_banners.no_file_selected")
                        .withStyle(ChatFormatting.DARK_GRAY);
    }

    /**
     * Order matters: an occupied result slot suppresses the preview first, an existing session
     * image is reused, and only then is the template's PNG decoded. The decoded image is stored
     * under the name "template.png", so later calls take the hasImageFor shortcut. ImageIO.read
     * returns null for unrecognised data and any exception also yields false. Because renderLabels
     * calls this on every frame, a template whose PNG fails to decode is read again on each frame.
     */
    private boolean ensureTemplatePreviewLoaded() {
        if (!this.menu.getSlot(BannerStudioMenu.OUTPUT_SLOT).getItem().isEmpty()) {
            return false;
        }

        if (ClientBannerStudioSession.hasImageFor(this.menu.getBlockPos())) {
            return true;
        }

        Optional<BannerTemplateData> templateData = this.getTemplateData();

        if (templateData.isEmpty()) {
            return false;
        }

        try {
            BufferedImage image = ImageIO.read(
                    new ByteArrayInputStream(templateData.get().pngBytes())
            );

            if (image == null) {
                return false;
            }

            ClientBannerStudioSession.setSelectedImage(
                    this.menu.getBlockPos(),
                    "template.png",
                    image
            );

            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Order: dimmed background, then the parent pass (renderBg, slots, renderLabels, widgets),
     * then the tooltip on top.
     */
    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        boolean hasOutput = !this.menu.getSlot(BannerStudioMenu.OUTPUT_SLOT).getItem().isEmpty();

        // Called on every frame while the result slot is empty, so inserting a template that has
        // an image fills the preview without a button press.
        if (!hasOutput) {
            this.ensureTemplatePreviewLoaded();
        }

        Optional<BannerTemplateData> templateData = this.getTemplateData();

        // Branch order decides the second text line. A filled result slot shows no file, and a
        // missing template clears the session. A session image shows its file name, and a template
        // image that never decoded into the session shows its size. For example, a 64x128 template
        // image gives "Image: 64x128".
        if (hasOutput) {
            this.selectedFileName =
                    Component.translatable("status.custom_banners.no_file_selected")
                            .withStyle(ChatFormatting.DARK_GRAY);
        } else if (!BannerStudioBlockEntity.isValidTemplate(this.getTemplateStack())) {
            // Removing the template wipes this position's session image, so inserting a template
            // again decodes it afresh from its PNG.
            this.clearLocalCraftingPreview();
        } else if (ClientBannerStudioSession.hasImageFor(this.menu.getBlockPos())) {
            // The name is cut to 160 px here and again to 136 px when it is drawn.
            this.selectedFileName = Component.literal(
                            "File: " + this.fit(ClientBannerStudioSession.getSelectedFileName(), 160)
                    )
                    .withStyle(ChatFormatting.DARK_GRAY);
        } else if (templateData.isPresent()) {
            BannerTemplateData data = templateData.get();

            this.selectedFileName = Component.literal(
                            "Image: " + data.imageWidth() + "x" + data.imageHeight()
                    )
                    .withStyle(ChatFormatting.DARK_GRAY);
        } else {
            this.selectedFileName =
                    Component.translatable("status.custom_banners.no_file_selected")
                            .withStyle(ChatFormatting.DARK_GRAY);
        }

        int inputCount = this.getInputBannerCount();
        float size = this.getPreviewBannerSize();

        Component templateStatus = templateData.isPresent()
                ? Component.translatable("status.custom_banners.template_image_loaded")
                : Component.translatable("status.custom_banners.template_empty");

        // Colours are given as plain 0xRRGGBB values, and the final true draws a drop shadow.
        guiGraphics.drawString(
                this.font,
                this.title,
                this.titleLabelX,
                this.titleLabelY,
                0xF5D28A,
                true
        );

        guiGraphics.drawString(
                this.font,
                this.playerInventoryTitle,
                this.inventoryLabelX,
                this.inventoryLabelY,
                0xF5D28A,
                true
        );

        // Each x is the centre of its label, so translated text of any length stays centred over
        // its slot.
        this.drawCentered(guiGraphics, BANNER, 47, 42, 0xF3E7D0);

        this.drawCentered(guiGraphics, TEMPLATE, 92, 42, 0xF3E7D0);
        this.drawCentered(guiGraphics, PREVIEW, 180, 34, 0xF3E7D0);
        this.drawCentered(guiGraphics, RESULT, 298, 42, 0xF3E7D0);

        guiGraphics.drawString(
                this.font,
                MAX_IMAGE_SIZE,
                24,
                96,
                0xF3E7D0,
                true
        );

        guiGraphics.drawString(
                this.font,
                this.fit(templateStatus.getString(), 138),
                24,
                107,
                0xF3E7D0,
                true
        );

        // The size is shown with two decimals: an empty input shows "Banners: 0 | Size: 1.00".
        guiGraphics.drawString(
                this.font,
                this.fit("Banners: " + inputCount + " | Size: " + String.format("%.2f", size), 136),
                198,
                96,
                0xF3E7D0,
                true
        );

        guiGraphics.drawString(
                this.font,
                this.fit(this.selectedFileName.getString(), 136),
                198,
                107,
                0xF3E7D0,
                true
        );
    }

    @Override
    public void onClose() {
        // Clearing before closing stops this position's preview image and file name from carrying
        // over to the next time the screen is opened.
        this.clearLocalCraftingPreview();
        super.onClose();
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // renderBg works in screen coordinates, so the panel offset is added here, unlike in
        // renderLabels.
        int x = this.leftPos;
        int y = this.topPos;

        this.drawPanel(guiGraphics, x, y);
        this.drawPreview(guiGraphics, x + 149, y + 51);
    }

    private void drawPanel(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.blit(
                GUI_TEXTURE,
                x,
                y,
                0.0F,
                0.0F,
                this.imageWidth,
                this.imageHeight,
                GUI_TEXTURE_WIDTH,
                GUI_TEXTURE_HEIGHT
        );
    }

    /**
     * Blank or null text becomes empty, and text that fits is returned unchanged. Otherwise the
     * text is cut to the width minus the ellipsis width and "..." is appended. For example, if
     * "..." measures 9 px and the width is 136, the text is cut to 127 px.
     */
    private String fit(String text, int width) {
        if (text == null || text.isBlank()) {
            return "";
        }

        if (this.font.width(text) <= width) {
            return text;
        }

        // Math.max keeps the cut width at zero or more when the limit is narrower than the
        // ellipsis itself.
        return this.font.plainSubstrByWidth(
                text,
                Math.max(0, width - this.font.width("..."))
        ) + "...";
    }

    /**
     * Paints a 68x62 framed scene of sky, clouds, hills and ground with a wooden pole and
     * crossbar. It then draws a 22x32 blank banner and lays the session image over it. The overlay
     * is added only when the result slot is empty, the template is valid, and the session holds an
     * image for this block position.
     */
    private void drawPreview(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.fill(x - 4, y - 4, x + 64, y + 58, 0xFF707070);
        guiGraphics.fill(x - 2, y - 2, x + 62, y + 56, 0xFFB8D8F2);

        guiGraphics.fill(x + 5, y + 7, x + 18, y + 10, 0xDDECF7FF);
        guiGraphics.fill(x + 10, y + 5, x + 26, y + 8, 0xDDECF7FF);
        guiGraphics.fill(x + 42, y + 13, x + 55, y + 16, 0xCCEAF4FF);

        guiGraphics.fill(x + 2, y + 35, x + 20, y + 44, 0xFF6C8B6C);
        guiGraphics.fill(x + 16, y + 31, x + 38, y + 44, 0xFF78906A);
        guiGraphics.fill(x + 34, y + 36, x + 61, y + 44, 0xFF66865D);
        guiGraphics.fill(x - 2, y + 44, x + 62, y + 56, 0xFF6FA85F);
        guiGraphics.fill(x + 3, y + 48, x + 14, y + 50, 0xFF5F9C55);
        guiGraphics.fill(x + 45, y + 46, x + 57, y + 48, 0xFF5F9C55);

        int bannerX = x + 29;
        int bannerY = y + 10;
        int bannerWidth = 22;
        int bannerHeight = 32;

        guiGraphics.fill(x + 18, y + 8, x + 56, y + 11, 0xFF7A5528);
        guiGraphics.fill(x + 18, y + 10, x + 56, y + 12, 0xFF5C3A1E);
        guiGraphics.fill(x + 26, y + 8, x + 29, y + 52, 0xFF5C3A1E);
        guiGraphics.fill(x + 18, y + 49, x + 38, y + 53, 0xFF5C3A1E);
        // A light 22x32 rectangle with a darker fill inset by 2 px on each side gives the blank
        // banner a border.
        guiGraphics.fill(bannerX, bannerY, bannerX + bannerWidth, bannerY + bannerHeight, 0xFFEFEFEF);
        guiGraphics.fill(bannerX + 2, bannerY + 2, bannerX + bannerWidth - 2, bannerY + bannerHeight - 2, 0xFFD0D0D0);

        // Each of the early returns leaves the blank banner visible, so the preview matches the
        // conditions under which renderLabels keeps or clears the session.
        if (!this.menu.getSlot(BannerStudioMenu.OUTPUT_SLOT).getItem().isEmpty()) {
            return;
        }

        if (!BannerStudioBlockEntity.isValidTemplate(this.getTemplateStack())) {
            return;
        }

        // getPreviewImage takes no position, so drawing it is gated on hasImageFor for this block
        // position below.
        BufferedImage image = ClientBannerStudioSession.getPreviewImage();

        if (ClientBannerStudioSession.hasImageFor(this.menu.getBlockPos())) {
            // The session's offset, scale and rotation place the image on the banner in the same
            // way the editor sets them.
            BannerImagePreviewRenderer.drawImageOnBanner(
                    guiGraphics,
                    image,
                    bannerX,
                    bannerY,
                    bannerWidth,
                    bannerHeight,
                    ClientBannerStudioSession.getOffsetX(),
                    ClientBannerStudioSession.getOffsetY(),
                    ClientBannerStudioSession.getScale(),
                    ClientBannerStudioSession.getRotation()
            );
        }
    }

    private void drawCentered(GuiGraphics guiGraphics, Component text, int centerX, int y, int color) {
        // Integer division sets the left edge: a label 36 px wide centred at 47 starts at x = 29.
        int width = this.font.width(text);

        guiGraphics.drawString(
                this.font,
                text,
                centerX - width / 2,
                y,
                color,
                true
        );
    }
}
