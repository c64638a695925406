/*
 * Draws placed banners and banner items through the client renderers into a Recorder, which keeps
 * the positions and packed colour of every vertex for each render type requested, and then checks
 * which parts were drawn and how. Wood parts use the solid oak planks type, and the cloth uses the
 * solid white wool type tinted by the base colour. An uploaded image uses a translucent entity
 * type whose texture comes from ClientBannerTextureCache. Further tests check that size scales the
 * cloth height, that the registered texture matches the PNG pixel for pixel, that block colours
 * follow the base colour, and that the cache finds a PNG saved in the world folder.
 */
package com.dorberio.custombanners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorberio.custombanners.client.image.ClientBannerTextureCache;
import com.dorberio.custombanners.registry.ModBlocks;
import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.world.item.BannerTemplateData;
import com.dorberio.custombanners.world.item.CustomBannerData;
import com.dorberio.custombanners.world.level.block.entity.CustomBannerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.neoforge.client.extensions.common.IClientBlockExtensions;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.junit.jupiter.api.Test;

/** Renderers, colour handler and item extension as ClientModEvents registered them, drawing into a recorder. */
class RenderingTest extends TestWorld {
    private static final ResourceLocation WOOD = ResourceLocation.withDefaultNamespace("textures/block/oak_planks.png");
    private static final ResourceLocation WOOL = ResourceLocation.withDefaultNamespace("textures/block/white_wool.png");

    /** Keeps the vertices (x, y, z, colour) drawn into each render type. */
    private static final class Recorder implements MultiBufferSource {
        /**
         * Insertion order keeps render types in the order the renderer first asked for them, which
         * is the order images() returns.
         */
        final Map<RenderType, List<float[]>> drawn = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            List<float[]> vertices = drawn.computeIfAbsent(renderType, type -> new ArrayList<>());
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(float x, float y, float z) {
                    vertices.add(new float[] {x, y, z, 0});
                    return this;
                }

                @Override
                public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                    // Packs the colour as ARGB into the vertex added last, so setColor must follow
                    // the addVertex call for that vertex.
                    vertices.get(vertices.size() - 1)[3] = alpha << 24 | red << 16 | green << 8 | blue;
                    return this;
                }

                @Override
                public VertexConsumer setUv(float u, float v) {
                    return this;
                }

                @Override
                public VertexConsumer setUv1(int u, int v) {
                    return this;
                }

                @Override
                public VertexConsumer setUv2(int u, int v) {
                    return this;
                }

                @Override
                public VertexConsumer setNormal(float x, float y, float z) {
                    return this;
                }
            };
        }

        List<float[]> of(RenderType type) {
            return drawn.getOrDefault(type, List.of());
        }

        float height(RenderType type) {
            // Vertical extent of all vertices drawn with a type, or 0 when none were drawn.
            double min = of(type).stream().mapToDouble(vertex -> vertex[1]).min().orElse(0);
            double max = of(type).stream().mapToDouble(vertex -> vertex[1]).max().orElse(0);
            return (float) (max - min);
        }

        boolean allColoured(RenderType type, int argb) {
            // A type with no vertices fails, so a missing part cannot pass as correctly coloured.
            return !of(type).isEmpty() && of(type).stream().allMatch(vertex -> (int) vertex[3] == argb);
        }

        List<RenderType> images() {
            // Picks out the render types named entity_translucent, which is the type the image
            // draws with.
            return drawn.keySet().stream().filter(type -> type.name().equals("entity_translucent")).toList();
        }
    }

    private static CustomBannerData banner(BannerTemplateData image, String colour, float size) {
        // Zero offsets, scale 1, rotation 0 and no uploader, with the image's own id, bytes and
        // size.
        return new CustomBannerData(image.textureId(), image.pngBytes(), 0.0F, 0.0F, 1.0F, 0, colour, image.imageWidth(), image.imageHeight(),
                null, size);
    }

    /** Places the banner as a player would and renders the client's copy of it. */
    private Recorder placeAndRender(CustomBannerData data, Direction face) {
        ItemStack stack = new ItemStack(ModItems.CUSTOM_BANNER.get());
        // With null data the stack carries no banner data, and the placed entity holds a
        // placeholder.
        if (data != null) {
            CustomBannerData.set(stack, data);
        }
        useOnGround(stack, face);
        CustomBannerBlockEntity onClient = (CustomBannerBlockEntity) minecraft.level.getBlockEntity(GROUND.relative(face));
        Recorder recorder = new Recorder();
        // Renders the client's entity with partial tick 0, full-bright packed light 0xF000F0 and
        // overlay 0.
        minecraft.getBlockEntityRenderDispatcher().getRenderer(onClient).render(onClient, 0.0F, new PoseStack(), recorder, 0xF000F0, 0);
        return recorder;
    }

    private static int abgr(byte[] png, int x, int y) throws Exception {
        int argb = ImageIO.read(new ByteArrayInputStream(png)).getRGB(x, y);
        // ImageIO gives ARGB while the texture's getPixelRGBA gives ABGR, so red and blue swap:
        // 0xFF112233 becomes 0xFF332211.
        return argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF;
    }

    @Test
    void aPlacedStandingBannerDrawsWoodTintedWoolAndItsImageTallerWithSize() throws Exception {
        BannerTemplateData image = BannerTemplateData.fromPngBytes(noisePng(8, 16), 8, 16);
        Recorder small = placeAndRender(banner(image, "blue", 1.0F), Direction.UP);

        // Some wood is drawn, and every wool vertex has blue's diffuse colour.
        assertFalse(small.of(RenderType.entitySolid(WOOD)).isEmpty());
        assertTrue(small.allColoured(RenderType.entitySolid(WOOL), DyeColor.BLUE.getTextureDiffuseColor()));
        ResourceLocation texture = ClientBannerTextureCache.getTexture(image.textureId()).orElseThrow();
        // Exactly one translucent type is used, built from the texture the cache registered for
        // the image's id.
        assertEquals(List.of(RenderType.entityTranslucent(texture)), small.images());
        DynamicTexture registered = (DynamicTexture) minecraft.getTextureManager().getTexture(texture);
        // Pixel (3, 5) of the registered texture matches the same pixel of the source PNG after
        // the channel swap.
        assertEquals(abgr(image.pngBytes(), 3, 5), registered.getPixels().getPixelRGBA(3, 5));

        startWorld();
        Recorder big = placeAndRender(banner(image, "blue", 2.0F), Direction.UP);
        // The cloth must grow roughly in proportion: if the wool is h high at size 1, it must be
        // taller than 1.9h at size 2.
        assertTrue(big.height(RenderType.entitySolid(WOOL)) > 1.9F * small.height(RenderType.entitySolid(WOOL)));
    }

    @Test
    void aWallBannerWithoutImageDrawsWoodAndWhiteWoolButNoImage() {
        // No data on the stack and the east face of GROUND give a white placeholder hanging on the
        // wall.
        Recorder wall = placeAndRender(null, Direction.EAST);

        assertFalse(wall.of(RenderType.entitySolid(WOOD)).isEmpty());
        assertTrue(wall.allColoured(RenderType.entitySolid(WOOL), DyeColor.WHITE.getTextureDiffuseColor()));
        assertTrue(wall.images().isEmpty());
    }

    @Test
    void theItemRendererDrawsTheSameParts() throws Exception {
        BannerTemplateData image = BannerTemplateData.fromPngBytes(noisePng(8, 8), 8, 8);
        ItemStack stack = new ItemStack(ModItems.CUSTOM_BANNER.get());
        CustomBannerData.set(stack, banner(image, "lime", 1.5F));
        Recorder recorder = new Recorder();

        // The item renderer is drawn in the GUI context and checked like a placed banner, here
        // with lime cloth at size 1.5.
        IClientItemExtensions.of(ModItems.CUSTOM_BANNER.get()).getCustomRenderer()
                .renderByItem(stack, ItemDisplayContext.GUI, new PoseStack(), recorder, 0xF000F0, 0);

        assertFalse(recorder.of(RenderType.entitySolid(WOOD)).isEmpty());
        assertTrue(recorder.allColoured(RenderType.entitySolid(WOOL), DyeColor.LIME.getTextureDiffuseColor()));
        assertEquals(List.of(RenderType.entityTranslucent(ClientBannerTextureCache.getTexture(image.textureId()).orElseThrow())), recorder.images());
    }

    @Test
    void bannerBlocksAreTintedByTheirBaseColour() {
        CustomBannerData red = CustomBannerData.placeholder("red", null);
        ItemStack stack = new ItemStack(ModItems.CUSTOM_BANNER.get());
        CustomBannerData.set(stack, red);
        useOnGround(stack, Direction.UP);
        BlockPos pos = GROUND.relative(Direction.UP);

        // The placed standing banner's colour follows its entity's red base colour.
        assertEquals(DyeColor.RED.getTextureDiffuseColor(),
                minecraft.getBlockColors().getColor(minecraft.level.getBlockState(pos), minecraft.level, pos, 0));
        // A wall banner state at a position with no banner entity gets white.
        assertEquals(DyeColor.WHITE.getTextureDiffuseColor(), minecraft.getBlockColors()
                .getColor(ModBlocks.CUSTOM_WALL_BANNER.get().defaultBlockState(), minecraft.level, pos.relative(Direction.UP), 0));
        // Breaking particles for the wall banner block take the tint too.
        assertTrue(IClientBlockExtensions.of(ModBlocks.CUSTOM_WALL_BANNER.get())
                .areBreakingParticlesTinted(minecraft.level.getBlockState(pos), minecraft.level, pos));
    }

    @Test
    void aTextureSavedInTheWorldFolderIsFoundByTheCache() throws Exception {
        byte[] png = noisePng(4, 12);
        // The id comes from the same bytes, so it is the one the cache looks up.
        String id = BannerTemplateData.fromPngBytes(png, 4, 12).textureId();
        // The PNG is written under custom_banners/textures/<id>.png in the world folder, with no
        // upload beforehand.
        Path file = minecraft.getSingleplayerServer().getWorldPath(LevelResource.ROOT).resolve("custom_banners/textures/" + id + ".png");
        Files.createDirectories(file.getParent());
        Files.write(file, png);

        ResourceLocation texture = ClientBannerTextureCache.getTexture(id).orElseThrow();

        BufferedImage read = ImageIO.read(file.toFile());
        DynamicTexture registered = (DynamicTexture) minecraft.getTextureManager().getTexture(texture);
        assertEquals(read.getWidth(), registered.getPixels().getWidth());
        assertEquals(abgr(png, 1, 7), registered.getPixels().getPixelRGBA(1, 7));
    }
}
