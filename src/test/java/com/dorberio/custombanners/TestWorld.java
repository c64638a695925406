package com.dorberio.custombanners;

import com.dorberio.custombanners.registry.ModItems;
import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeEach;

/**
 * Loads the mod through the stand-in's loader (once per JVM) and starts a new single-player world
 * (in a folder of its own) for each test, with stone at GROUND to place things on.
 */
public abstract class TestWorld {
    protected static final BlockPos GROUND = new BlockPos(0, 64, 0);

    protected ModContainer modContainer;
    protected Minecraft minecraft;
    protected ServerPlayer player;
    protected ServerLevel level;

    @BeforeEach
    void startWorld() throws Exception {
        modContainer = ModLoader.load("com.dorberio.custombanners.CustomBanners", "com.dorberio.custombanners.client.ClientModEvents");
        minecraft = Minecraft.getInstance();
        minecraft.startSingleplayer(getClass().getSimpleName() + "-" + UUID.randomUUID());
        player = minecraft.getSingleplayerServer().player;
        level = minecraft.getSingleplayerServer().overworld();
        level.setBlock(GROUND, Blocks.STONE.defaultBlockState(), 3);
    }

    /** Uses the item on a face of the ground block, as a player's right-click does. */
    protected void useOnGround(ItemStack stack, Direction face) {
        stack.getItem().useOn(new UseOnContext(level, player, stack, new BlockHitResult(GROUND, face)));
    }

    /** Places a Banner Studio on top of the ground and returns it. */
    protected BannerStudioBlockEntity placeStudio() {
        useOnGround(new ItemStack(ModItems.BANNER_STUDIO.get()), Direction.UP);
        return (BannerStudioBlockEntity) level.getBlockEntity(GROUND.relative(Direction.UP));
    }

    protected void rightClick(BlockPos pos) {
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos, Direction.NORTH));
    }

    /** The text a translation key shows, with its arguments. */
    protected static String text(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    protected String lastMessage() {
        return player.messages.get(player.messages.size() - 1).getString();
    }

    /** A PNG of random pixels, so it does not compress: a 256x256 one spans several upload chunks. */
    protected static byte[] noisePng(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Random random = new Random(width * 31L + height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0xFF000000 | random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(image, "png", output);
        return output.toByteArray();
    }
}
