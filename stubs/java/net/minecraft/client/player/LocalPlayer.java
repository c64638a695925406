// Stand-in for Minecraft's LocalPlayer: the client's player.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, UUID uuid) {
        super(level, uuid);
    }

    /** Closes the menu here and, as the close packet does, on the server. */
    public void closeContainer() {
        Minecraft.getInstance().getSingleplayerServer().player.containerMenu = null;
        containerMenu = null;
    }
}
