/*
 * Draws custom banners, both standing and wall-mounted, as plain geometry: a wooden pole and
 * crossbar, a thick wool cloth tinted with the banner's dye colour, and an optional image decoded
 * from the banner's PNG bytes. render picks the mounting from the block state, sets up the
 * position and rotation on the pose stack, and hands off to renderStandingBanner or
 * renderWallBanner. Those size the parts from the clamped banner size, draw wood through
 * drawTiledBox, then sway the cloth with applyClothWave before renderCloth. Every quad ends in
 * drawQuad, which reads the current pose, so each helper depends on the transforms pushed before
 * it.
 */
package com.dorberio.custombanners.client.renderer.blockentity;

import com.dorberio.custombanners.client.image.ClientBannerTextureCache;
import com.dorberio.custombanners.util.BannerSizeHelper;
import com.dorberio.custombanners.world.item.CustomBannerData;
import com.dorberio.custombanners.world.level.block.CustomStandingBannerBlock;
import com.dorberio.custombanners.world.level.block.CustomWallBannerBlock;
import com.dorberio.custombanners.world.level.block.entity.CustomBannerBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.WallBannerBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class CustomBannerBlockEntityRenderer implements BlockEntityRenderer<CustomBannerBlockEntity> {
    private static final ResourceLocation WHITE_WOOL_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_wool.png");
    private static final ResourceLocation WOOD_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/oak_planks.png");
    /**
     * Half the cloth width at banner size 1; both render paths multiply it by the clamped size, so
     * size 2 gives a cloth 1.5 blocks wide.
     */
    private static final float BASE_HALF_WIDTH = 0.375F;
    /**
     * Cloth height at size 1, also scaled by size; a standing banner's cloth top sits at 0.08 plus
     * this value.
     */
    private static final float BASE_HEIGHT = 1.28F;
    /**
     * Front and back faces of the wool are 0.035 apart, which gives the cloth its thickness.
     */
    private static final float CLOTH_FRONT_Z = 0.05F;
    private static final float CLOTH_BACK_Z = 0.085F;
    private static final float POLE_RADIUS = 0.035F;
    private static final float BAR_RADIUS = 0.045F;
    private static final float STANDING_CLOTH_LIFT = 0.035F;
    private static final float WALL_CLOTH_LIFT = 0.035F;
    /**
     * Wood is tiled in squares of this many world units, so longer parts repeat the plank texture
     * and are not stretched.
     */
    private static final float WOOD_TILE_SIZE = 0.5F;

    public CustomBannerBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(CustomBannerBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState blockState = blockEntity.getBlockState();
        CustomBannerData bannerData = blockEntity.getBannerData();
        boolean standingBanner = blockState.getBlock() instanceof CustomStandingBannerBlock || blockState.hasProperty(BannerBlock.ROTATION);
        boolean wallBanner = blockState.getBlock() instanceof CustomWallBannerBlock || blockState.hasProperty(WallBannerBlock.FACING);
        if (standingBanner || wallBanner) {
            ResourceLocation imageTexture = ClientBannerTextureCache.getTextureFromPngBytes(bannerData.textureId(), bannerData.pngBytes()).orElse(null);
            // The push here and the pop below keep the mounting transform from leaking into later
            // block entities.
            poseStack.pushPose();
            if (standingBanner) {
                applyStandingTransform(blockState, poseStack);
                renderStandingBanner(blockEntity, partialTick, poseStack, bufferSource, packedLight, bannerData, imageTexture);
            } else {
                applyHorizontalFacingTransform(blockState.getValue(WallBannerBlock.FACING), poseStack);
                // This is applied after the facing rotation, so the 0.47 shift along local -z
                // follows the banner's facing.
                poseStack.translate(0.0F, 0.0F, -0.47F);
                renderWallBanner(blockEntity, partialTick, poseStack, bufferSource, packedLight, bannerData, imageTexture);
            }

            poseStack.popPose();
        }
    }

    @Override
    public boolean shouldRenderOffScreen(CustomBannerBlockEntity blockEntity) {
        return true;
    }

    @Override
    public int getViewDistance() {
        return 256;
    }

    private static void applyStandingTransform(BlockState blockState, PoseStack poseStack) {
        // ROTATION has 16 steps of 22.5 degrees, so a value of 4 gives a yaw of -90. A state
        // without the property faces step 0.
        int rotation = blockState.hasProperty(BannerBlock.ROTATION) ? blockState.getValue(BannerBlock.ROTATION) : 0;
        float yaw = -(rotation * 360.0F / 16.0F);
        poseStack.translate(0.5F, 0.0F, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
    }

    private static void applyHorizontalFacingTransform(Direction direction, PoseStack poseStack) {
        // Rotation is about the block centre because of the translate to (0.5, 0, 0.5). With the
        // usual toYRot values (south 0, west 90, north 180, east 270), east turns by -270 degrees.
        poseStack.translate(0.5F, 0.0F, 0.5F);
        poseStack.mulPose(Axis.YP.rotationDegrees(-direction.toYRot()));
    }

    private static void renderStandingBanner(CustomBannerBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CustomBannerData bannerData, ResourceLocation imageTexture) {
        // At size 1 the numbers are: halfWidth 0.375, topY 1.36, cloth from 0.115 to 1.395, bar
        // from 1.395 to 1.465 in y, and pole top 1.585. The bar's bottom value lies above its top,
        // and drawTiledBox is given them as min and max in that order.
        float size = BannerSizeHelper.clampBannerSize(bannerData.bannerSize());
        float halfWidth = BASE_HALF_WIDTH * size;
        float topY = 0.08F + BASE_HEIGHT * size;
        float clothTopY = topY + STANDING_CLOTH_LIFT;
        float clothBottomY = 0.08F + STANDING_CLOTH_LIFT;
        float barTopY = topY + STANDING_CLOTH_LIFT;
        float barBottomY = barTopY + 0.07F;
        float poleTopY = barBottomY + 0.12F;
        VertexConsumer woodConsumer = bufferSource.getBuffer(RenderType.entitySolid(WOOD_TEXTURE));
        drawTiledBox(poseStack, woodConsumer, -POLE_RADIUS, 0.0F, -POLE_RADIUS, POLE_RADIUS, poleTopY, POLE_RADIUS, -1, packedLight);
        // The bar extends 0.08 past each cloth edge, so at size 1 it spans x from -0.455 to 0.455.
        drawTiledBox(poseStack, woodConsumer, -halfWidth - 0.08F, barTopY, -BAR_RADIUS, halfWidth + 0.08F, barBottomY, BAR_RADIUS, -1, packedLight);
        // The wave is pushed on its own, so only the cloth tilts and the pole and bar stay still.
        poseStack.pushPose();
        applyClothWave(blockEntity, partialTick, poseStack, clothTopY);
        renderCloth(poseStack, bufferSource, packedLight, bannerData, imageTexture, halfWidth, clothTopY, clothBottomY, false, true);
        poseStack.popPose();
    }

    private static void renderWallBanner(CustomBannerBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CustomBannerData bannerData, ResourceLocation imageTexture) {
        float size = BannerSizeHelper.clampBannerSize(bannerData.bannerSize());
        float halfWidth = BASE_HALF_WIDTH * size;
        // A wall banner hangs down from a fixed top at 1.45, so a larger size lowers the bottom
        // edge: size 1 puts the bottom at 0.17 and the cloth from 0.205 to 1.485.
        float topY = 1.45F;
        float bottomY = topY - BASE_HEIGHT * size;
        float clothTopY = topY + WALL_CLOTH_LIFT;
        float clothBottomY = bottomY + WALL_CLOTH_LIFT;
        VertexConsumer woodConsumer = bufferSource.getBuffer(RenderType.entitySolid(WOOD_TEXTURE));
        // The bar runs from 1.485 to 1.555 in y, so its underside meets the cloth top.
        drawTiledBox(poseStack, woodConsumer, -halfWidth - 0.08F, topY + WALL_CLOTH_LIFT, -BAR_RADIUS, halfWidth + 0.08F, topY + 0.105F, BAR_RADIUS, -1, packedLight);
        poseStack.pushPose();
        applyClothWave(blockEntity, partialTick, poseStack, clothTopY);
        renderCloth(poseStack, bufferSource, packedLight, bannerData, imageTexture, halfWidth, clothTopY, clothBottomY, false, true);
        poseStack.popPose();
    }

    // Sways the cloth around its top edge, phase-shifted per block position.
    private static void applyClothWave(CustomBannerBlockEntity blockEntity, float partialTick, PoseStack poseStack, float topClothY) {
        // A block entity without a level uses game time 0, which gives a fixed pose instead of
        // motion.
        long gameTime = blockEntity.getLevel() == null ? 0L : blockEntity.getLevel().getGameTime();
        BlockPos pos = blockEntity.getBlockPos();
        // The weights 7, 9 and 13 mix the coordinates so nearby banners get different phases. For
        // example, (1, 2, 3) gives 7 + 18 + 39 = 64.
        int blockOffset = pos.getX() * 7 + pos.getY() * 9 + pos.getZ() * 13;
        // floorMod keeps the phase in 0 to 99 even for negative coordinates, so the sway repeats
        // every 100 ticks. partialTick smooths the motion between ticks. For example, offset 64 at
        // game time 40 gives 4 plus partialTick.
        float phase = Math.floorMod(blockOffset + gameTime, 100L) + partialTick;
        float angle = 0.01F * Mth.cos(phase / 100.0F * Mth.TWO_PI);
        // angle stays within ±0.01, so wave ranges from -0.0225π to -0.0025π radians, about -4.05
        // to -0.45 degrees. The cloth always leans the same way and just oscillates.
        float wave = (-0.0125F + angle) * Mth.PI;
        // The translate, rotate, translate-back sequence pivots the rotation around the cloth's
        // top edge instead of the origin.
        poseStack.translate(0.0F, topClothY, 0.0F);
        poseStack.mulPose(Axis.XP.rotation(wave));
        poseStack.translate(0.0F, -topClothY, 0.0F);
    }

    private static void renderCloth(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CustomBannerData bannerData, ResourceLocation imageTexture, float halfWidth, float topY, float bottomY, boolean twoSidedImage, boolean imageOnBack) {
        // The wool is always drawn, so a missing or partly transparent image still shows the dyed
        // cloth behind it.
        int baseColor = resolveBaseColor(bannerData.baseColor());
        VertexConsumer baseConsumer = bufferSource.getBuffer(RenderType.entitySolid(WHITE_WOOL_TEXTURE));
        drawClothBox(poseStack, baseConsumer, -halfWidth, halfWidth, topY, bottomY, CLOTH_FRONT_Z, CLOTH_BACK_Z, baseColor, packedLight);
        if (imageTexture != null) {
            // The translucent render type lets alpha in the PNG reveal the wool underneath.
            VertexConsumer imageConsumer = bufferSource.getBuffer(RenderType.entityTranslucent(imageTexture));
            if (imageOnBack) {
                // The image is inset 0.004 from every cloth edge and placed at z 0.089, just
                // beyond the back face at 0.085, so it does not z-fight with the wool. Both
                // callers pass twoSidedImage false and imageOnBack true, which takes only this
                // branch.
                drawClothBackUnmirrored(poseStack, imageConsumer, -halfWidth + 0.004F, halfWidth - 0.004F, topY - 0.004F, bottomY + 0.004F, CLOTH_BACK_Z + 0.004F, -1, packedLight);
            } else {
                // At CLOTH_FRONT_Z - 0.004 (z 0.046), the image sits just in front of the wool's
                // front face.
                drawClothFront(poseStack, imageConsumer, -halfWidth + 0.004F, halfWidth - 0.004F, topY - 0.004F, bottomY + 0.004F, CLOTH_FRONT_Z - 0.004F, -1, packedLight);
            }

            // When twoSidedImage is set, the image also goes on the other face, chosen by
            // imageOnBack.
            if (twoSidedImage) {
                if (imageOnBack) {
                    drawClothFront(poseStack, imageConsumer, -halfWidth + 0.004F, halfWidth - 0.004F, topY - 0.004F, bottomY + 0.004F, CLOTH_FRONT_Z - 0.004F, -1, packedLight);
                } else {
                    drawClothBackUnmirrored(poseStack, imageConsumer, -halfWidth + 0.004F, halfWidth - 0.004F, topY - 0.004F, bottomY + 0.004F, CLOTH_BACK_Z + 0.004F, -1, packedLight);
                }
            }
        }
    }

    /**
     * The box uses the full texture (0 to 1) on each face. The four edge quads carry outward
     * normals along ±x and ±y so lighting on the thin sides matches their direction.
     */
    private static void drawClothBox(PoseStack poseStack, VertexConsumer consumer, float minX, float maxX, float topY, float bottomY, float frontZ, float backZ, int color, int packedLight) {
        drawClothFront(poseStack, consumer, minX, maxX, topY, bottomY, frontZ, color, packedLight);
        drawClothBack(poseStack, consumer, minX, maxX, topY, bottomY, backZ, color, packedLight);
        drawQuad(poseStack, consumer, minX, topY, backZ, 0.0F, 0.0F, minX, topY, frontZ, 1.0F, 0.0F, minX, bottomY, frontZ, 1.0F, 1.0F, minX, bottomY, backZ, 0.0F, 1.0F, color, packedLight, -1.0F, 0.0F, 0.0F);
        drawQuad(poseStack, consumer, maxX, topY, frontZ, 0.0F, 0.0F, maxX, topY, backZ, 1.0F, 0.0F, maxX, bottomY, backZ, 1.0F, 1.0F, maxX, bottomY, frontZ, 0.0F, 1.0F, color, packedLight, 1.0F, 0.0F, 0.0F);
        drawQuad(poseStack, consumer, minX, topY, backZ, 0.0F, 0.0F, maxX, topY, backZ, 1.0F, 0.0F, maxX, topY, frontZ, 1.0F, 1.0F, minX, topY, frontZ, 0.0F, 1.0F, color, packedLight, 0.0F, 1.0F, 0.0F);
        drawQuad(poseStack, consumer, minX, bottomY, frontZ, 0.0F, 0.0F, maxX, bottomY, frontZ, 1.0F, 0.0F, maxX, bottomY, backZ, 1.0F, 1.0F, minX, bottomY, backZ, 0.0F, 1.0F, color, packedLight, 0.0F, -1.0F, 0.0F);
    }

    private static void drawClothFront(PoseStack poseStack, VertexConsumer consumer, float minX, float maxX, float topY, float bottomY, float z, int color, int packedLight) {
        // The normal points to -z, the side facing away from the back face.
        drawQuad(poseStack, consumer, minX, topY, z, 0.0F, 0.0F, maxX, topY, z, 1.0F, 0.0F, maxX, bottomY, z, 1.0F, 1.0F, minX, bottomY, z, 0.0F, 1.0F, color, packedLight, 0.0F, 0.0F, -1.0F);
    }

    private static void drawClothBack(PoseStack poseStack, VertexConsumer consumer, float minX, float maxX, float topY, float bottomY, float z, int color, int packedLight) {
        // Vertices start at maxX with u 0, so u increases toward minX. The quad faces +z.
        drawQuad(poseStack, consumer, maxX, topY, z, 0.0F, 0.0F, minX, topY, z, 1.0F, 0.0F, minX, bottomY, z, 1.0F, 1.0F, maxX, bottomY, z, 0.0F, 1.0F, color, packedLight, 0.0F, 0.0F, 1.0F);
    }

    private static void drawClothBackUnmirrored(PoseStack poseStack, VertexConsumer consumer, float minX, float maxX, float topY, float bottomY, float z, int color, int packedLight) {
        // Same corners and winding as drawClothBack, but u is 0 at minX and 1 at maxX, so u
        // increases along +x as on the front quad.
        drawQuad(poseStack, consumer, maxX, topY, z, 1.0F, 0.0F, minX, topY, z, 0.0F, 0.0F, minX, bottomY, z, 0.0F, 1.0F, maxX, bottomY, z, 1.0F, 1.0F, color, packedLight, 0.0F, 0.0F, 1.0F);
    }

    private static void drawBox(PoseStack poseStack, VertexConsumer consumer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int color, int packedLight) {
        // Six untiled faces, each with u from 0 to 1 across and v 1 at the bottom edge to 0 at the
        // top edge, with one outward normal per face.
        drawQuad(poseStack, consumer, minX, minY, maxZ, 0.0F, 1.0F, maxX, minY, maxZ, 1.0F, 1.0F, maxX, maxY, maxZ, 1.0F, 0.0F, minX, maxY, maxZ, 0.0F, 0.0F, color, packedLight, 0.0F, 0.0F, 1.0F);
        drawQuad(poseStack, consumer, maxX, minY, minZ, 0.0F, 1.0F, minX, minY, minZ, 1.0F, 1.0F, minX, maxY, minZ, 1.0F, 0.0F, maxX, maxY, minZ, 0.0F, 0.0F, color, packedLight, 0.0F, 0.0F, -1.0F);
        drawQuad(poseStack, consumer, minX, minY, minZ, 0.0F, 1.0F, minX, minY, maxZ, 1.0F, 1.0F, minX, maxY, maxZ, 1.0F, 0.0F, minX, maxY, minZ, 0.0F, 0.0F, color, packedLight, -1.0F, 0.0F, 0.0F);
        drawQuad(poseStack, consumer, maxX, minY, maxZ, 0.0F, 1.0F, maxX, minY, minZ, 1.0F, 1.0F, maxX, maxY, minZ, 1.0F, 0.0F, maxX, maxY, maxZ, 0.0F, 0.0F, color, packedLight, 1.0F, 0.0F, 0.0F);
        drawQuad(poseStack, consumer, minX, maxY, maxZ, 0.0F, 1.0F, maxX, maxY, maxZ, 1.0F, 1.0F, maxX, maxY, minZ, 1.0F, 0.0F, minX, maxY, minZ, 0.0F, 0.0F, color, packedLight, 0.0F, 1.0F, 0.0F);
        drawQuad(poseStack, consumer, minX, minY, minZ, 0.0F, 1.0F, maxX, minY, minZ, 1.0F, 1.0F, maxX, minY, maxZ, 1.0F, 0.0F, minX, minY, maxZ, 0.0F, 0.0F, color, packedLight, 0.0F, -1.0F, 0.0F);
    }

    private static void drawTiledBox(PoseStack poseStack, VertexConsumer consumer, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int color, int packedLight) {
        // Each face is an origin plus two edge vectors. The signed differences, such as minX -
        // maxX for the -z face, order the corners so the face winds outward to match its normal.
        drawTiledFace(poseStack, consumer, minX, minY, maxZ, maxX - minX, 0.0F, 0.0F, 0.0F, maxY - minY, 0.0F, 0.0F, 0.0F, 1.0F, color, packedLight);
        drawTiledFace(poseStack, consumer, maxX, minY, minZ, minX - maxX, 0.0F, 0.0F, 0.0F, maxY - minY, 0.0F, 0.0F, 0.0F, -1.0F, color, packedLight);
        drawTiledFace(poseStack, consumer, minX, minY, minZ, 0.0F, 0.0F, maxZ - minZ, 0.0F, maxY - minY, 0.0F, -1.0F, 0.0F, 0.0F, color, packedLight);
        drawTiledFace(poseStack, consumer, maxX, minY, maxZ, 0.0F, 0.0F, minZ - maxZ, 0.0F, maxY - minY, 0.0F, 1.0F, 0.0F, 0.0F, color, packedLight);
        drawTiledFace(poseStack, consumer, minX, maxY, maxZ, maxX - minX, 0.0F, 0.0F, 0.0F, 0.0F, minZ - maxZ, 0.0F, 1.0F, 0.0F, color, packedLight);
        drawTiledFace(poseStack, consumer, minX, minY, minZ, maxX - minX, 0.0F, 0.0F, 0.0F, 0.0F, maxZ - minZ, 0.0F, -1.0F, 0.0F, color, packedLight);
    }

    private static void drawTiledFace(PoseStack poseStack, VertexConsumer consumer, float originX, float originY, float originZ, float uX, float uY, float uZ, float vX, float vY, float vZ, float normalX, float normalY, float normalZ, int color, int packedLight) {
        // The edge vectors here always lie along one axis, so each length is just the face's width
        // or height.
        float uLength = vectorLength(uX, uY, uZ);
        float vLength = vectorLength(vX, vY, vZ);
        // A face with a zero-length edge is skipped. This also prevents the division by uLength or
        // vLength below.
        if (!(uLength <= 0.0F) && !(vLength <= 0.0F)) {
            for (float uStart = 0.0F; uStart < uLength; uStart += WOOD_TILE_SIZE) {
                // The last tile is cropped. Its texture coordinate becomes span / 0.5, so the
                // plank grain keeps the same scale. For example, a pole 1.585 tall gets v tiles
                // starting at 0, 0.5, 1.0 and 1.5, and the last tile spans 0.085 with textureV
                // 0.17.
                float uSpan = Math.min(WOOD_TILE_SIZE, uLength - uStart);
                // u0 and u1 are fractions of the edge, so pointX, pointY and pointZ turn them back
                // into positions along the edge vector.
                float u0 = uStart / uLength;
                float u1 = (uStart + uSpan) / uLength;
                float textureU = uSpan / WOOD_TILE_SIZE;

                for (float vStart = 0.0F; vStart < vLength; vStart += WOOD_TILE_SIZE) {
                    float vSpan = Math.min(WOOD_TILE_SIZE, vLength - vStart);
                    float v0 = vStart / vLength;
                    float v1 = (vStart + vSpan) / vLength;
                    float textureV = vSpan / WOOD_TILE_SIZE;
                    // The near v edge gets textureV and the far edge gets 0, so each tile's
                    // texture is drawn from the top of the tile downward.
                    drawQuad(poseStack, consumer, pointX(originX, uX, vX, u0, v0), pointY(originY, uY, vY, u0, v0), pointZ(originZ, uZ, vZ, u0, v0), 0.0F, textureV, pointX(originX, uX, vX, u1, v0), pointY(originY, uY, vY, u1, v0), pointZ(originZ, uZ, vZ, u1, v0), textureU, textureV, pointX(originX, uX, vX, u1, v1), pointY(originY, uY, vY, u1, v1), pointZ(originZ, uZ, vZ, u1, v1), textureU, 0.0F, pointX(originX, uX, vX, u0, v1), pointY(originY, uY, vY, u0, v1), pointZ(originZ, uZ, vZ, u0, v1), 0.0F, 0.0F, color, packedLight, normalX, normalY, normalZ);
                }
            }

        }
    }

    private static float vectorLength(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    private static float pointX(float originX, float uX, float vX, float u, float v) {
        return originX + uX * u + vX * v;
    }

    private static float pointY(float originY, float uY, float vY, float u, float v) {
        return originY + uY * u + vY * v;
    }

    private static float pointZ(float originZ, float uZ, float vZ, float u, float v) {
        return originZ + uZ * u + vZ * v;
    }

    private static int resolveBaseColor(String baseColor) {
        // A name that DyeColor does not recognise falls back to white.
        DyeColor dyeColor = DyeColor.byName(baseColor, DyeColor.WHITE);
        // The switch covers every DyeColor constant, so each input resolves to one packed colour.
        return switch (dyeColor) {
            // Each colour is packed ARGB with alpha 0xFF.
            case WHITE -> 0xFFF9FFFE;
            case ORANGE -> 0xFFF9801D;
            case MAGENTA -> 0xFFC74EBD;
            case LIGHT_BLUE -> 0xFF3AB3DA;
            case YELLOW -> 0xFFFED83D;
            case LIME -> 0xFF80C71F;
            case PINK -> 0xFFF38BAA;
            case GRAY -> 0xFF474F52;
            case LIGHT_GRAY -> 0xFF9D9D97;
            case CYAN -> 0xFF169C9C;
            case PURPLE -> 0xFF8932B8;
            case BLUE -> 0xFF3C44AA;
            case BROWN -> 0xFF835432;
            case GREEN -> 0xFF5E7C16;
            case RED -> 0xFFB02E26;
            case BLACK -> 0xFF1D1D21;
        };
    }

    private static void drawQuad(PoseStack poseStack, VertexConsumer consumer, float x0, float y0, float z0, float u0, float v0, float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2, float u2, float v2, float x3, float y3, float z3, float u3, float v3, int color, int packedLight, float normalX, float normalY, float normalZ) {
        // The vertices are emitted in the order given, so callers control the winding. The pose
        // matrix is read once, and the normal is transformed through the same pose entry.
        Matrix4f matrix = poseStack.last().pose();
        // A colour of -1 is 0xFFFFFFFF, opaque white, which leaves the texture untinted.
        // NO_OVERLAY skips the hurt and flash tint.
        consumer.addVertex(matrix, x0, y0, z0).setColor(color).setUv(u0, v0).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(poseStack.last(), normalX, normalY, normalZ);
        consumer.addVertex(matrix, x1, y1, z1).setColor(color).setUv(u1, v1).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(poseStack.last(), normalX, normalY, normalZ);
        consumer.addVertex(matrix, x2, y2, z2).setColor(color).setUv(u2, v2).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(poseStack.last(), normalX, normalY, normalZ);
        consumer.addVertex(matrix, x3, y3, z3).setColor(color).setUv(u3, v3).setOverlay(OverlayTexture.NO_OVERLAY).setLight(packedLight).setNormal(poseStack.last(), normalX, normalY, normalZ);
    }
}
