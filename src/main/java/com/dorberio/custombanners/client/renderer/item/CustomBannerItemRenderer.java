/*
 * Renders a custom banner item as a wooden pole and crossbar with a wool cloth, plus an optional
 * image on both faces of the cloth. renderByItem reads the banner data from the stack and looks up
 * a texture for its PNG bytes. It then positions the model for the display context and draws the
 * wood and the cloth into the caller's buffers. The wood and cloth take their sizes from the same
 * clamped banner size, so the cloth top always meets the bottom of the bar. Every face ends up as
 * four vertices written by drawQuad.
 */
package com.dorberio.custombanners.client.renderer.item;

import com.dorberio.custombanners.client.image.ClientBannerTextureCache;
import com.dorberio.custombanners.util.BannerSizeHelper;
import com.dorberio.custombanners.world.item.CustomBannerData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class CustomBannerItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Both textures are tinted by vertex color: the wool by the banner's base color, the planks by
     * opaque white, which leaves them as they are.
     */
    private static final ResourceLocation WHITE_WOOL_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_wool.png");
    private static final ResourceLocation WOOD_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/oak_planks.png");

    /**
     * The cloth is a thin slab between CLOTH_FRONT_Z and CLOTH_BACK_Z; the image quads sit just
     * outside it at 0.046 and 0.089.
     */
    private static final float CLOTH_FRONT_Z = 0.05F;
    private static final float CLOTH_BACK_Z = 0.085F;
    /**
     * Added to both cloth edges and to the bar's lower edge, so the cloth top and the bar bottom
     * line up exactly.
     */
    private static final float CLOTH_LIFT = 0.02F;
    /**
     * World-space length covered by one full copy of the plank texture in drawTiledFace.
     */
    private static final float WOOD_TILE_SIZE = 0.5F;

    public CustomBannerItemRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityModelSet entityModelSet) {
        super(blockEntityRenderDispatcher, entityModelSet);
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // A stack with no banner data still renders, as a white placeholder.
        CustomBannerData data = CustomBannerData.get(stack).orElse(CustomBannerData.placeholder("white", null));
        // An empty lookup gives null, and renderCloth then draws only the tinted wool with no
        // image.
        ResourceLocation imageTexture = ClientBannerTextureCache.getTextureFromPngBytes(data.textureId(), data.pngBytes()).orElse(null);

        // Push and pop keep the display transform from leaking into the caller's pose stack.
        poseStack.pushPose();
        applyDisplayTransform(displayContext, poseStack);
        renderPoleAndBar(poseStack, bufferSource, packedLight, data);
        renderCloth(poseStack, bufferSource, packedLight, data, imageTexture);
        poseStack.popPose();
    }

    /**
     * Centres the model on the item's unit cube, then lifts and scales it for each context.
     * Scaling comes after the lift, so the lift is not scaled. Example for GUI: a vertex at y =
     * 1.42 lands at 0.14 + 0.78 × 1.42 ≈ 1.248.
     */
    private static void applyDisplayTransform(ItemDisplayContext displayContext, PoseStack poseStack) {
        poseStack.translate(0.5F, 0.0F, 0.5F);

        switch (displayContext) {
            case GUI -> {
                poseStack.translate(0.0F, 0.14F, 0.0F);
                poseStack.scale(0.78F, 0.78F, 0.78F);
            }
            case FIXED -> {
                poseStack.translate(0.0F, 0.02F, 0.0F);
                poseStack.scale(0.72F, 0.72F, 0.72F);
            }
            case GROUND -> {
                poseStack.translate(0.0F, 0.08F, 0.0F);
                poseStack.scale(0.42F, 0.42F, 0.42F);
            }
            case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> {
                poseStack.translate(0.0F, -0.16F, 0.0F);
                poseStack.scale(0.55F, 0.55F, 0.55F);
            }
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> {
                poseStack.translate(0.0F, -0.12F, 0.0F);
                poseStack.scale(0.62F, 0.62F, 0.62F);
            }
            // Covers every context not listed above; the zero translate changes nothing.
            default -> {
                poseStack.translate(0.0F, 0.0F, 0.0F);
                poseStack.scale(0.65F, 0.65F, 0.65F);
            }
        }
    }

    /**
     * Bar and pole height follow the clamped size. Example with size 1: topY 1.42, barMinY 1.44,
     * barMaxY 1.51, poleTop 1.63. The bar reaches x = ±0.455, which is 0.08 beyond each cloth
     * edge.
     */
    private static void renderPoleAndBar(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CustomBannerData data) {
        VertexConsumer wood = bufferSource.getBuffer(RenderType.entitySolid(WOOD_TEXTURE));

        float size = BannerSizeHelper.clampBannerSize(data.bannerSize());
        float halfWidth = 0.375F * size;
        float topY = 0.14F + (1.28F * size);
        float barMinY = topY + CLOTH_LIFT;
        float barMaxY = barMinY + 0.07F;
        float poleTop = barMaxY + 0.12F;

        // The pole is a 0.07-wide square post on the model's centre axis, rising from y = 0 to
        // just above the bar.
        drawTiledBox(poseStack, wood, -0.035F, 0.0F, -0.035F, 0.035F, poleTop, 0.035F, 0xFFFFFFFF, packedLight);
        drawTiledBox(poseStack, wood, -halfWidth - 0.08F, barMinY, -0.045F, halfWidth + 0.08F, barMaxY, 0.045F, 0xFFFFFFFF, packedLight);
    }

    /**
     * Uses the same size formula as renderPoleAndBar; if one changes without the other, the cloth
     * no longer meets the bar. With size 1 the cloth spans x ±0.375 and y 0.16 to 1.44.
     */
    private static void renderCloth(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CustomBannerData data, ResourceLocation imageTexture) {
        float size = BannerSizeHelper.clampBannerSize(data.bannerSize());
        float halfWidth = 0.375F * size;
        float bottomY = 0.14F;
        float topY = bottomY + (1.28F * size);
        float clothBottomY = bottomY + CLOTH_LIFT;
        float clothTopY = topY + CLOTH_LIFT;
        int baseColor = resolveBaseColor(data.baseColor());

        // The wool texture is stretched over the whole cloth and tinted with the resolved base
        // color.
        VertexConsumer baseConsumer = bufferSource.getBuffer(RenderType.entitySolid(WHITE_WOOL_TEXTURE));
        drawClothBox(poseStack, baseConsumer, -halfWidth, halfWidth, clothTopY, clothBottomY, CLOTH_FRONT_Z, CLOTH_BACK_Z, baseColor, packedLight);

        if (imageTexture != null) {
            // A translucent render type lets transparent pixels in the image show the base cloth
            // behind them.
            VertexConsumer imageConsumer = bufferSource.getBuffer(RenderType.entityTranslucent(imageTexture));
            // The image quads are inset by 0.002 on each edge and drawn just outside the slab, at
            // z = 0.046 in front and 0.089 behind. This keeps them off the wool faces, so the two
            // do not fight for depth.
            drawClothFront(poseStack, imageConsumer, -halfWidth + 0.002F, halfWidth - 0.002F, clothTopY - 0.002F, clothBottomY + 0.002F, 0.046F, 0xFFFFFFFF, packedLight);
            drawClothBackUnmirrored(poseStack, imageConsumer, -halfWidth + 0.002F, halfWidth - 0.002F, clothTopY - 0.002F, clothBottomY + 0.002F, 0.089F, 0xFFFFFFFF, packedLight);
        }
    }

    /**
     * Six faces, each stretching the full texture once. The front faces −z, the back +z, the sides
     * ±x and the edges ±y. The corner order flips between opposite faces so that each winds
     * outward.
     */
    private static void drawClothBox(PoseStack poseStack, VertexConsumer consumer, float minX, float maxX, float topY, float bottomY, float frontZ, float backZ, int color, int packedLight) {
        drawQuad(poseStack, consumer,
                minX, topY, frontZ, 0, 0,
                maxX, topY, frontZ, 1, 0,
                maxX, bottomY, frontZ, 1, 1,
                minX, bottomY, frontZ, 0, 1,
                color, packedLight,
                0, 0, -1
        );
        drawQuad(poseStack, consumer,
                maxX, topY, backZ, 0, 0,
                minX, topY, backZ, 1, 0,
                minX, bottomY, backZ, 1, 1,
                maxX, bottomY, backZ, 0, 1,
                color, packedLight,
                0, 0, 1
        );
        drawQuad(poseStack, consumer,
                minX, topY, backZ, 0, 0,
                minX, topY, frontZ, 1, 0,
                minX, bottomY, frontZ, 1, 1,
                minX, bottomY, backZ, 0, 1,
                color, packedLight,
                -1, 0, 0
        );
        drawQuad(poseStack, consumer,
                maxX, topY, frontZ, 0, 0,
                maxX, topY, backZ, 1, 0,
                maxX, bottomY, backZ, 1, 1,
                maxX, bottomY, frontZ, 0, 1,
                color, packedLight,
                1, 0, 0
        );
        drawQuad(poseStack, consumer,
                minX, topY, backZ, 0, 0,
                maxX, topY, backZ, 1, 0,
                maxX, topY, frontZ, 1, 1,
                minX, topY, frontZ, 0, 1,
                color, packedLight,
                0, 1, 0
        );
        drawQuad(poseStack, consumer,
                minX, bottomY, frontZ, 0, 0,
                maxX, bottomY, frontZ, 1, 0,
                maxX, bottomY, backZ, 1, 1,
                minX, bottomY, backZ, 0, 1,
                color, packedLight,
                0, -1, 0
        );
    }

    /**
     * Same corners and UVs as the front face of drawClothBox, but drawn as a single quad for the
     * image layer.
     */
    private static void drawClothFront(PoseStack poseStack, VertexConsumer consumer, float minX, float maxX, float topY, float bottomY, float frontZ, int color, int packedLight) {
        drawQuad(poseStack, consumer,
                minX, topY, frontZ, 0, 0,
                maxX, topY, frontZ, 1, 0,
                maxX, bottomY, frontZ, 1, 1,
                minX, bottomY, frontZ, 0, 1,
                color, packedLight,
                0, 0, -1
        );
    }

    private static void drawClothBack(PoseStack poseStack, VertexConsumer consumer, float minX, float maxX, float topY, float bottomY, float backZ, int color, int packedLight) {
        drawQuad(poseStack, consumer,
                maxX, topY, backZ, 0, 0,
                minX, topY, backZ, 1, 0,
                minX, bottomY, backZ, 1, 1,
                maxX, bottomY, backZ, 0, 1,
                color, packedLight,
                0, 0, 1
        );
    }

    /**
     * Puts u = 0 at minX and u = 1 at maxX, the same x-to-u mapping as drawClothFront. The back
     * face of drawClothBox is the reverse, with u = 0 at maxX. The corners still run maxX first,
     * so the quad keeps back-face winding.
     */
    private static void drawClothBackUnmirrored(PoseStack poseStack, VertexConsumer consumer, float minX, float maxX, float topY, float bottomY, float backZ, int color, int packedLight) {
        drawQuad(poseStack, consumer,
                maxX, topY, backZ, 1, 0,
                minX, topY, backZ, 0, 0,
                minX, bottomY, backZ, 0, 1,
                maxX, bottomY, backZ, 1, 1,
                color, packedLight,
                0, 0, 1
        );
    }

    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int color, int packedLight) {
        drawQuad(poseStack, consumer,
                minX, minY, maxZ, 0, 1,
                maxX, minY, maxZ, 1, 1,
                maxX, maxY, maxZ, 1, 0,
                minX, maxY, maxZ, 0, 0,
                color, packedLight,
                0, 0, 1
        );
        drawQuad(poseStack, consumer,
                maxX, minY, minZ, 0, 1,
                minX, minY, minZ, 1, 1,
                minX, maxY, minZ, 1, 0,
                maxX, maxY, minZ, 0, 0,
                color, packedLight,
                0, 0, -1
        );
        drawQuad(poseStack, consumer,
                minX, minY, minZ, 0, 1,
                minX, minY, maxZ, 1, 1,
                minX, maxY, maxZ, 1, 0,
                minX, maxY, minZ, 0, 0,
                color, packedLight,
                -1, 0, 0
        );
        drawQuad(poseStack, consumer,
                maxX, minY, maxZ, 0, 1,
                maxX, minY, minZ, 1, 1,
                maxX, maxY, minZ, 1, 0,
                maxX, maxY, maxZ, 0, 0,
                color, packedLight,
                1, 0, 0
        );
        drawQuad(poseStack, consumer,
                minX, maxY, maxZ, 0, 1,
                maxX, maxY, maxZ, 1, 1,
                maxX, maxY, minZ, 1, 0,
                minX, maxY, minZ, 0, 0,
                color, packedLight,
                0, 1, 0
        );
        drawQuad(poseStack, consumer,
                minX, minY, minZ, 0, 1,
                maxX, minY, minZ, 1, 1,
                maxX, minY, maxZ, 1, 0,
                minX, minY, maxZ, 0, 0,
                color, packedLight,
                0, -1, 0
        );
    }

    /**
     * Each face is given as an origin corner, an edge vector for u, an edge vector for v, and a
     * normal. The back face starts at maxX with a negative u edge, and the +x face runs its u edge
     * toward minZ. As a result, u runs left to right when each face is viewed from outside.
     */
    private static void drawTiledBox(PoseStack poseStack, VertexConsumer consumer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int color, int packedLight) {
        drawTiledFace(poseStack, consumer, minX, minY, maxZ, maxX - minX, 0, 0, 0, maxY - minY, 0, 0, 0, 1, color, packedLight);
        drawTiledFace(poseStack, consumer, maxX, minY, minZ, minX - maxX, 0, 0, 0, maxY - minY, 0, 0, 0, -1, color, packedLight);
        drawTiledFace(poseStack, consumer, minX, minY, minZ, 0, 0, maxZ - minZ, 0, maxY - minY, 0, -1, 0, 0, color, packedLight);
        drawTiledFace(poseStack, consumer, maxX, minY, maxZ, 0, 0, minZ - maxZ, 0, maxY - minY, 0, 1, 0, 0, color, packedLight);
        // The top face's v edge runs from maxZ toward minZ.
        drawTiledFace(poseStack, consumer, minX, maxY, maxZ, maxX - minX, 0, 0, 0, 0, minZ - maxZ, 0, 1, 0, color, packedLight);
        drawTiledFace(poseStack, consumer, minX, minY, minZ, maxX - minX, 0, 0, 0, 0, maxZ - minZ, 0, -1, 0, color, packedLight);
    }

    // Splits the face into tiles of WOOD_TILE_SIZE so the texture repeats instead of stretching.
    private static void drawTiledFace(PoseStack poseStack, VertexConsumer consumer, float originX, float originY, float originZ, float uX, float uY, float uZ, float vX, float vY, float vZ, float normalX, float normalY, float normalZ, int color, int packedLight) {
        // The edge vectors on a face need not be axis-aligned; their lengths decide how many tiles
        // fit along each direction.
        float uLength = vectorLength(uX, uY, uZ);
        float vLength = vectorLength(vX, vY, vZ);
        // A face with zero size along either edge gives no quads. Without this check, the
        // divisions below would divide by zero.
        if (uLength <= 0.0F || vLength <= 0.0F) {
            return;
        }

        // Steps of 0.5 add up exactly in binary floating point, so the loop never gains an extra
        // sliver tile. Example with length 1.2: spans are 0.5, 0.5 and 0.2, and the last tile's
        // textureU is 0.4.
        for (float uStart = 0.0F; uStart < uLength; uStart += WOOD_TILE_SIZE) {
            float uSpan = Math.min(WOOD_TILE_SIZE, uLength - uStart);
            // u0 and u1 are fractions of the whole edge, given to point() to find the tile corners
            // in world space.
            float u0 = uStart / uLength;
            float u1 = (uStart + uSpan) / uLength;
            // A partial tile samples only its share of the texture, so the wood grain is cut off
            // instead of squashed.
            float textureU = uSpan / WOOD_TILE_SIZE;

            for (float vStart = 0.0F; vStart < vLength; vStart += WOOD_TILE_SIZE) {
                float vSpan = Math.min(WOOD_TILE_SIZE, vLength - vStart);
                float v0 = vStart / vLength;
                float v1 = (vStart + vSpan) / vLength;
                float textureV = vSpan / WOOD_TILE_SIZE;

                // The v0 corners take texture V = textureV and the v1 corners take V = 0. This
                // flips V, which keeps the planks upright on the vertical faces.
                drawQuad(poseStack, consumer,
                        point(originX, uX, vX, u0, v0), point(originY, uY, vY, u0, v0), point(originZ, uZ, vZ, u0, v0), 0.0F, textureV,
                        point(originX, uX, vX, u1, v0), point(originY, uY, vY, u1, v0), point(originZ, uZ, vZ, u1, v0), textureU, textureV,
                        point(originX, uX, vX, u1, v1), point(originY, uY, vY, u1, v1), point(originZ, uZ, vZ, u1, v1), textureU, 0.0F,
                        point(originX, uX, vX, u0, v1), point(originY, uY, vY, u0, v1), point(originZ, uZ, vZ, u0, v1), 0.0F, 0.0F,
                        color, packedLight,
                        normalX, normalY, normalZ
                );
            }
        }
    }

    private static float vectorLength(float x, float y, float z) {
        return (float) Math.sqrt((x * x) + (y * y) + (z * z));
    }

    /**
     * Linear interpolation from the origin along both edge vectors; called once per coordinate
     * axis.
     */
    private static float point(float origin, float u, float v, float uFactor, float vFactor) {
        return origin + (u * uFactor) + (v * vFactor);
    }

    /**
     * Each constant is a packed int passed to setColor. A null name, or any name not listed here,
     * falls to the default.
     */
    private static int resolveBaseColor(String name) {
        return switch (name == null ? "white" : name) {
            case "orange" -> 0xFFF9801D;
            case "magenta" -> 0xFFC74EBD;
            case "light_blue" -> 0xFF3AB3DA;
            case "yellow" -> 0xFFFED83D;
            case "lime" -> 0xFF80C71F;
            case "pink" -> 0xFFF38BAA;
            case "gray" -> 0xFF474F52;
            case "light_gray" -> 0xFF9D9D97;
            case "cyan" -> 0xFF169C9C;
            case "purple" -> 0xFF8932B8;
            case "blue" -> 0xFF3C44AA;
            case "brown" -> 0xFF835432;
            case "green" -> 0xFF5E7C16;
            case "red" -> 0xFFB02E26;
            case "black" -> 0xFF1D1D21;
            default -> 0xFFF9FFFE;
        };
    }

    /**
     * Writes exactly four vertices, in the order given, with the same color, light and normal on
     * each. The attributes are set in the order addVertex, color, uv, overlay, light, normal.
     */
    private static void drawQuad(
            PoseStack poseStack,
            VertexConsumer consumer,
            float x1, float y1, float z1, float u1, float v1,
            float x2, float y2, float z2, float u2, float v2,
            float x3, float y3, float z3, float u3, float v3,
            float x4, float y4, float z4, float u4, float v4,
            int color,
            int packedLight,
            float nx,
            float ny,
            float nz
    ) {
        // Positions are transformed by the current pose matrix. setNormal is given the whole pose
        // entry, so the normals are transformed with the same pose.
        Matrix4f matrix = poseStack.last().pose();

        consumer.addVertex(matrix, x1, y1, z1)
                .setColor(color)
                .setUv(u1, v1)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), nx, ny, nz);
        consumer.addVertex(matrix, x2, y2, z2)
                .setColor(color)
                .setUv(u2, v2)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), nx, ny, nz);
        consumer.addVertex(matrix, x3, y3, z3)
                .setColor(color)
                .setUv(u3, v3)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), nx, ny, nz);
        consumer.addVertex(matrix, x4, y4, z4)
                .setColor(color)
                .setUv(u4, v4)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(poseStack.last(), nx, ny, nz);
    }
}
