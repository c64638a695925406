// Stand-in for Minecraft's ServerPlayer: opens menus, and in single player hands them to the client as the game's packets do.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Unlike the game's ServerPlayer, an already open menu is simply replaced here instead of being
 * closed first.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid) {
        super(level, uuid);
        this.server = server;
    }

    public OptionalInt openMenu(MenuProvider menuProvider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = menuProvider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        containerMenu = menu;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player != null && minecraft.getSingleplayerServer() == server) {
            menu.clientMenu = MenuScreens.create(menu.getType(), minecraft, containerCounter, menuProvider.getDisplayName(), extraData);
        }
        menu.broadcastChanges();
        return OptionalInt.of(containerCounter);
    }
}
