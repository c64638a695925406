// Stand-in for Minecraft's client: player, level, game mode, font, screen, the integrated server and the client registries.
package net.minecraft.client;

import java.io.File;
import java.util.UUID;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    /** Host: the GUI-scaled window size that screens are laid out in. */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 320;
    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public MultiPlayerGameMode gameMode;
    @Nullable
    public Screen screen;
    private IntegratedServer singleplayerServer;
    private final TextureManager textureManager = new TextureManager();
    private final BlockColors blockColors = new BlockColors();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();

    private Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
    }

    /**
     * Creates the client lazily on first call, using the minecraft.gameDirectory property or run;
     * the real client sets its instance in its constructor.
     */
    public static synchronized Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft(new File(System.getProperty("minecraft.gameDirectory", "run")));
        }
        return instance;
    }

    /** Host: starts a new single-player world in saves/<name>, with the server's player and the client's. */
    public void startSingleplayer(String worldName) {
        level = new ClientLevel();
        ServerLevel serverLevel = new ServerLevel(level);
        singleplayerServer = new IntegratedServer(gameDirectory.toPath().resolve("saves").resolve(worldName), serverLevel);
        UUID uuid = UUID.randomUUID();
        singleplayerServer.player = new ServerPlayer(singleplayerServer, serverLevel, uuid);
        player = new LocalPlayer(level, uuid);
        gameMode = new MultiPlayerGameMode(this);
        screen = null;
    }

    /**
     * Stores and initialises the screen only: the old one gets no removed call, and null stays
     * null without a level, where the real client opens the title screen.
     */
    public void setScreen(@Nullable Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    @Nullable
    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public BlockColors getBlockColors() {
        return blockColors;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }
}
