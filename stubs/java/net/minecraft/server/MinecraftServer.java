// Stand-in for Minecraft's MinecraftServer: a world folder and its level.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldPath;
    private final ServerLevel overworld;

    public MinecraftServer(Path worldPath, ServerLevel overworld) {
        this.worldPath = worldPath;
        this.overworld = overworld;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.getId());
    }

    public ServerLevel overworld() {
        return overworld;
    }
}
