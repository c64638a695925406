// Example host run: loads the mod the way NeoForge does on a client, starts a single-player world, places a
// Banner Studio, right-clicks it as the player, prints what got registered and which menu is open, puts banners
// and a template in, and saves a picture of the open screen under target/.
package example;

import com.dorberio.custombanners.world.level.block.entity.BannerStudioBlockEntity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class BannerStudioExample {
    private BannerStudioExample() {
    }

    public static void main(String[] args) throws Exception {
        ModLoader.load("com.dorberio.custombanners.CustomBanners", "com.dorberio.custombanners.client.ClientModEvents");
        Map<String, Registry<?>> registries = Map.of("block", BuiltInRegistries.BLOCK, "item", BuiltInRegistries.ITEM,
                "block entity type", BuiltInRegistries.BLOCK_ENTITY_TYPE, "menu", BuiltInRegistries.MENU,
                "creative tab", BuiltInRegistries.CREATIVE_MODE_TAB);
        for (String name : List.of("block", "item", "block entity type", "menu", "creative tab")) {
            registries.get(name).keySet().stream().filter(id -> id.namespace().equals("custom_banners"))
                    .forEach(id -> System.out.println("registered " + name + ": " + id));
        }
        PayloadRegistrar.PLAY_TO_SERVER.forEach((id, registration) ->
                System.out.println("registered payload: " + id + " (version " + registration.version() + ", play to server)"));

        Minecraft minecraft = Minecraft.getInstance();
        minecraft.startSingleplayer("example");
        // The integrated server's player field belongs to this host. Minecraft's IntegratedServer
        // has no such field and reaches its players through its player list.
        ServerPlayer player = minecraft.getSingleplayerServer().player;
        ServerLevel level = minecraft.getSingleplayerServer().overworld();
        BlockPos ground = new BlockPos(0, 64, 0);
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);

        ItemStack studio = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("custom_banners", "banner_studio")));
        studio.getItem().useOn(new UseOnContext(level, player, studio, new BlockHitResult(ground, Direction.UP)));
        BlockPos studioPos = ground.relative(Direction.UP);
        System.out.println("placed " + level.getBlockState(studioPos).getBlock() + " at " + studioPos);

        level.getBlockState(studioPos).useWithoutItem(level, player, new BlockHitResult(studioPos, Direction.NORTH));
        System.out.println("server menu open: " + player.containerMenu.getClass().getSimpleName() + " #" + player.containerMenu.containerId);
        // This host opens the client screen within the same right-click call. In Minecraft the
        // screen opens only once the client handles the server's open-screen packet.
        System.out.println("client screen open: " + minecraft.screen.getClass().getSimpleName() + " titled \"" + minecraft.screen.getTitle().getString() + "\"");

        BannerStudioBlockEntity studioEntity = (BannerStudioBlockEntity) level.getBlockEntity(studioPos);
        studioEntity.getItems().setStackInSlot(BannerStudioBlockEntity.INPUT_SLOT, new ItemStack(Items.WHITE_BANNER, 4));
        studioEntity.getItems().setStackInSlot(BannerStudioBlockEntity.TEMPLATE_SLOT,
                new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("custom_banners", "banner_template"))));
        player.containerMenu.broadcastChanges();
        BufferedImage picture = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        minecraft.screen.render(new GuiGraphics(picture), 0, 0, 0.0F);
        File file = new File("target", "banner_studio_screen.png");
        file.getParentFile().mkdirs();
        ImageIO.write(picture, "png", file);
        System.out.println("saved a picture of the screen with 4 banners and a template: " + file.getAbsolutePath());
    }
}
