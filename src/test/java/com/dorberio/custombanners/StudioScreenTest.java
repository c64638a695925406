/*
 * Drives the studio the way a player does on the client. Each test places a studio, clears the
 * client session kept for its position, and right-clicks it to open `BannerStudioScreen`. Buttons
 * are found by their visible label and clicked at their centre. A picture is chosen by writing its
 * path into the file named by the `ZENITY_CHOICE` environment variable, and that file is deleted
 * after each test. Outcomes are read from client chat, server player messages, the template slot,
 * the saved tag and pixels rendered into a `BufferedImage`.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorberio.custombanners.client.gui.screens.BannerImageEditorScreen;
import com.dorberio.custombanners.client.gui.screens.inventory.BannerStudioScreen;
import com.dorberio.custombanners.client.image.ClientBannerStudioSession;
import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.world.inventory.BannerStudioMenu;
import com.dorberio.custombanners.world.item.BannerTemplateData;
import com.dorberio.custombanners.world.item.CustomBannerData;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The studio as a player uses it on the client: screen, buttons, file dialog and editor. */
class StudioScreenTest extends TestWorld {
    /**
     * Read when the class loads: if the variable is unset, `Path.of` throws on null and no test in
     * this class can run.
     */
    private static final Path ZENITY_CHOICE = Path.of(System.getenv("ZENITY_CHOICE"));

    /**
     * JUnit creates a new empty directory for each test, so picture files never carry over between
     * tests.
     */
    @TempDir
    Path pictures;
    private BannerStudioBlockEntity studio;
    private BlockPos studioPos;

    @BeforeEach
    void openStudio() {
        studio = placeStudio();
        studioPos = studio.getBlockPos();
        // The client session is kept per block position, and every test's studio sits at the same
        // spot. Clearing it keeps an image or transform from an earlier test from showing up.
        ClientBannerStudioSession.clearFor(studioPos);
        rightClick(studioPos);
    }

    @AfterEach
    void forgetChoice() throws Exception {
        Files.deleteIfExists(ZENITY_CHOICE);
    }

    /** Puts stacks into the studio on the server and syncs the open menu to the client. */
    private void fill(int slot, ItemStack stack) {
        studio.getItems().setStackInSlot(slot, stack);
        // Without `broadcastChanges`, the client menu would still show the old slots and the
        // screen's checks would act on stale items.
        player.containerMenu.broadcastChanges();
    }

    /** Writes a picture and makes it the file the person picks in the dialog. */
    private Path pick(String name, int width, int height, int argb) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, argb);
            }
        }
        Path file = pictures.resolve(name);
        // The format name is the text after the last dot: `"red.png"` gives `"png"` and
        // `"moving.gif"` gives `"gif"`.
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file.toFile());
        return choose(file);
    }

    private static Path choose(Path file) throws Exception {
        // The file is overwritten each time, so the dialog answers with the most recently chosen
        // path.
        Files.writeString(ZENITY_CHOICE, file.toString());
        return file;
    }

    /** Inserts a template and loads a 100x200 picture of one colour through the Load button and the dialog. */
    private void loadPicture(String name, int argb) throws Exception {
        fill(BannerStudioBlockEntity.TEMPLATE_SLOT, new ItemStack(ModItems.BANNER_TEMPLATE.get()));
        pick(name, 100, 200, argb);
        press(text("screen.custom_banners.button.load_image"));
    }

    private void press(String label) {
        // Takes the first child whose label equals the text and throws if none matches. Every
        // child is cast to `AbstractWidget`.
        AbstractWidget button = minecraft.screen.children().stream().map(AbstractWidget.class::cast)
                .filter(widget -> widget.getMessage().getString().equals(label)).findFirst().orElseThrow();
        // Button 0 is the left mouse button, clicked at the centre of the widget.
        minecraft.screen.mouseClicked(button.getX() + button.getWidth() / 2.0, button.getY() + button.getHeight() / 2.0, 0);
    }

    private String clientMessage() {
        // Reads the client player's chat, unlike `lastMessage`, which reads the server player's.
        return minecraft.player.messages.get(minecraft.player.messages.size() - 1).getString();
    }

    private BufferedImage renderScreen() {
        // The whole GUI area is rendered with the mouse at (0, 0), so no button is drawn as
        // hovered because of the cursor.
        BufferedImage picture = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        minecraft.screen.render(new GuiGraphics(picture), 0, 0, 0.0F);
        return picture;
    }

    private int previewBannerCentre(BufferedImage picture) {
        // The preview banner is 22x32 at (149 + 29, 51 + 10) inside the centred 360x280 panel.
        return picture.getRGB((Minecraft.GUI_WIDTH - 360) / 2 + 149 + 29 + 11, (Minecraft.GUI_HEIGHT - 280) / 2 + 51 + 10 + 16);
    }

    @Test
    void rightClickOpensTheStudioScreenOverAClientMenuAtTheStudio() {
        BannerStudioScreen screen = assertInstanceOf(BannerStudioScreen.class, minecraft.screen);
        BannerStudioMenu clientMenu = assertInstanceOf(BannerStudioMenu.class, minecraft.player.containerMenu);
        // The client has its own menu object, separate from the server's, but it points at the
        // same studio position.
        assertNotEquals(player.containerMenu, clientMenu);
        assertEquals(studioPos, clientMenu.getBlockPos());
        assertEquals(text("screen.custom_banners.banner_studio.title"), screen.getTitle().getString());
    }

    @Test
    void loadNeedsATemplate() throws Exception {
        // No template is inserted, so the Load button refuses on the client: no server message is
        // sent and no session image is kept.
        pick("red.png", 10, 20, 0xFFFF0000);
        press(text("screen.custom_banners.button.load_image"));

        assertEquals(text("status.custom_banners.insert_template_first"), clientMessage());
        assertTrue(player.messages.isEmpty());
        assertFalse(ClientBannerStudioSession.hasImageFor(studioPos));
    }

    @Test
    void loadUploadsThePickedPictureIntoTheTemplateAndShowsItInThePreview() throws Exception {
        loadPicture("red.png", 0xFFFF0000);

        assertEquals(text("status.custom_banners.uploading_image"), clientMessage());
        assertEquals("Image saved into Banner Template.", lastMessage());
        BannerTemplateData data = BannerTemplateData.get(studio.getItems().getStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT)).orElseThrow();
        // The 100x200 file is stored as 256x512, which keeps the 1:2 ratio.
        assertEquals(256, data.imageWidth());
        assertEquals(512, data.imageHeight());
        assertTrue(ClientBannerStudioSession.hasImageFor(studioPos));
        assertEquals("red.png", ClientBannerStudioSession.getSelectedFileName());
        // The exact red at the banner's centre shows the preview is drawn from the loaded picture.
        assertEquals(0xFFFF0000, previewBannerCentre(renderScreen()));
    }

    @Test
    void loadRefusesGifsOtherFormatsBigFilesAndBigPictures() throws Exception {
        // A real GIF written by `ImageIO` is still refused, with its own message.
        loadPicture("moving.gif", 0xFF00FF00);
        assertEquals(text("status.custom_banners.gif_not_available"), clientMessage());

        // A one-byte `.bmp` file gets the unsupported-format message, not a decoding error.
        choose(Files.write(pictures.resolve("picture.bmp"), new byte[] {1}));
        press(text("screen.custom_banners.button.load_image"));
        assertEquals(text("status.custom_banners.unsupported_format"), clientMessage());

        // 10,000,001 bytes is one byte over 10,000,000, and the message is built with the argument
        // 10.
        choose(Files.write(pictures.resolve("huge.png"), new byte[10_000_001]));
        press(text("screen.custom_banners.button.load_image"));
        assertEquals(text("status.custom_banners.image_file_too_large", 10), clientMessage());

        // Only the width (1921) is over the 1920x1080 limit given in the message; the height of 10
        // is well under it.
        pick("wide.png", 1921, 10, 0xFF00FF00);
        press(text("screen.custom_banners.button.load_image"));
        assertEquals(text("status.custom_banners.image_resolution_too_large", 1920, 1080), clientMessage());
        // None of the four refusals reaches the server.
        assertTrue(player.messages.isEmpty());
    }

    @Test
    void editNeedsAnImage() {
        fill(BannerStudioBlockEntity.TEMPLATE_SLOT, new ItemStack(ModItems.BANNER_TEMPLATE.get()));
        press(text("screen.custom_banners.button.edit_image"));

        assertEquals(text("status.custom_banners.load_image_first"), clientMessage());
        assertInstanceOf(BannerStudioScreen.class, minecraft.screen);
    }

    @Test
    void editorOkBakesTheTransformUploadsTheEditedImageAndStoresTheBannerSize() throws Exception {
        fill(BannerStudioBlockEntity.INPUT_SLOT, new ItemStack(Items.WHITE_BANNER, 4));
        loadPicture("blue.png", 0xFF0000FF);
        String loadedId = BannerTemplateData.get(studio.getItems().getStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT)).orElseThrow().textureId();
        BannerStudioScreen studioScreen = (BannerStudioScreen) minecraft.screen;

        press(text("screen.custom_banners.button.edit_image"));
        assertInstanceOf(BannerImageEditorScreen.class, minecraft.screen);
        // After the press, 20 ticks run with the button still held, and the release at (0, 0) ends
        // the hold.
        press("Image -");
        for (int tick = 0; tick < 20; tick++) {
            minecraft.screen.tick();
        }
        minecraft.screen.mouseReleased(0, 0, 0);
        press("Rotation");
        press(text("screen.custom_banners.button.ok"));

        assertSame(studioScreen, minecraft.screen);
        assertEquals(text("status.custom_banners.transform_applied"), lastMessage());
        BannerTemplateData edited = BannerTemplateData.get(studio.getItems().getStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT)).orElseThrow();
        // OK bakes the transform into a new image, so the template's texture id changes from the
        // one the load produced.
        assertNotEquals(loadedId, edited.textureId());
        // Shrunk by seven steps (press and ticks 10 to 20) and turned: the corners are now empty.
        BufferedImage baked = ImageIO.read(new ByteArrayInputStream(edited.pngBytes()));
        // The top bit of the corner pixel's alpha shift is 0, meaning the corner is fully
        // transparent, while the centre of the 256x512 image is still opaque blue.
        assertEquals(0, baked.getRGB(0, 0) >>> 24);
        assertEquals(0xFF0000FF, baked.getRGB(128, 256));
        CompoundTag stored = studio.saveWithoutMetadata(level.registryAccess());
        // The stored scale and rotation are back to 1 and 0 because the transform now lives in the
        // pixels; the banner size of 1.2 is kept and compared with a float tolerance.
        assertEquals(1.0F, stored.getFloat("SelectedScale"));
        assertEquals(0, stored.getInt("SelectedRotation"));
        assertEquals(1.2F, stored.getFloat("SelectedBannerSize"), 1e-6);
        assertEquals(1.0F, ClientBannerStudioSession.getScale());
    }

    @Test
    void editorCancelAndEscapeReturnWithoutChanges() throws Exception {
        loadPicture("red.png", 0xFFFF0000);
        BannerStudioScreen studioScreen = (BannerStudioScreen) minecraft.screen;
        int serverMessages = player.messages.size();

        press(text("screen.custom_banners.button.edit_image"));
        press("Image +");
        press(text("screen.custom_banners.button.cancel"));
        assertSame(studioScreen, minecraft.screen);

        press(text("screen.custom_banners.button.edit_image"));
        press("X +");
        // Key code 256 is GLFW's Escape key.
        minecraft.screen.keyPressed(256, 0, 0);
        assertSame(studioScreen, minecraft.screen);

        // Neither Cancel nor Escape sent anything to the server, and the session's scale and
        // offset are still at their defaults.
        assertEquals(serverMessages, player.messages.size());
        assertEquals(1.0F, ClientBannerStudioSession.getScale());
        assertEquals(0.0F, ClientBannerStudioSession.getOffsetX());
    }

    @Test
    void createButtonCraftsOnTheServerAndClearsThePreview() throws Exception {
        fill(BannerStudioBlockEntity.INPUT_SLOT, new ItemStack(Items.RED_BANNER, 4));
        loadPicture("red.png", 0xFFFF0000);
        // Syncs the template's new image to the client menu before Create is pressed.
        player.containerMenu.broadcastChanges();

        press(text("screen.custom_banners.button.create_banner"));

        // Read from the client menu: the server's crafting has synced back, turning 4 red banners
        // into 4 red-based custom banners and emptying the input.
        ItemStack clientOutput = minecraft.player.containerMenu.getSlot(BannerStudioMenu.OUTPUT_SLOT).getItem();
        assertEquals(4, clientOutput.getCount());
        assertEquals("red", CustomBannerData.get(clientOutput).orElseThrow().baseColor());
        assertTrue(minecraft.player.containerMenu.getSlot(BannerStudioMenu.INPUT_SLOT).getItem().isEmpty());
        assertFalse(ClientBannerStudioSession.hasImageFor(studioPos));
    }

    @Test
    void renderingDrawsThePanelLabelsWithBannerCountAndSize() {
        fill(BannerStudioBlockEntity.INPUT_SLOT, new ItemStack(Items.WHITE_BANNER, 4));
        fill(BannerStudioBlockEntity.TEMPLATE_SLOT, new ItemStack(ModItems.BANNER_TEMPLATE.get()));
        List<String> drawn = new ArrayList<>();
        BufferedImage picture = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        // Records every string as it is drawn and still draws it, so both the text list and the
        // pixels can be checked.
        GuiGraphics recording = new GuiGraphics(picture) {
            @Override
            public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
                drawn.add(text);
                return super.drawString(font, text, x, y, color, dropShadow);
            }
        };
        minecraft.screen.render(recording, 0, 0, 0.0F);

        // The stand-in's font measures 6 px a character, so the 136 px label is cut after "Size: ".
        assertTrue(drawn.stream().anyMatch(label -> label.startsWith("Banners: 4 | Size: ")), drawn.toString());
        // The template has no image yet, so the empty-template and no-file-selected texts are
        // among those drawn.
        assertTrue(drawn.containsAll(List.of(text("screen.custom_banners.banner_studio.title"), text("container.inventory"),
                text("screen.custom_banners.preview"), text("status.custom_banners.template_empty"),
                text("status.custom_banners.no_file_selected"), text("screen.custom_banners.button.load_image"))), drawn.toString());
        // The grey preview frame is painted around the banner.
        assertEquals(0xFF707070, picture.getRGB((Minecraft.GUI_WIDTH - 360) / 2 + 149 - 3, (Minecraft.GUI_HEIGHT - 280) / 2 + 51 - 3));
    }
}
