// Stand-in for Minecraft's MultiPlayerGameMode: a menu button click reaches the server's menu, which then syncs.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Button clicks go straight to the server menu here; the game sends a packet.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ServerPlayer player = minecraft.getSingleplayerServer().player;
        AbstractContainerMenu menu = player.containerMenu;
        if (menu != null && menu.containerId == containerId) {
            menu.clickMenuButton(player, buttonId);
            menu.broadcastChanges();
        }
    }
}
