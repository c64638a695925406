// Stand-in for Minecraft's IntegratedServer: the single-player server with its one player.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class IntegratedServer extends MinecraftServer {
    /** Host: the single player on this server. */
    public ServerPlayer player;

    public IntegratedServer(Path worldPath, ServerLevel overworld) {
        super(worldPath, overworld);
    }
}
