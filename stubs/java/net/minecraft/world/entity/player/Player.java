// Stand-in for Minecraft's Player: UUID, inventory, open menu, level, and the messages shown to the player.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

public abstract class Player {
    public AbstractContainerMenu containerMenu;
    /** Host: every message shown to this player, in order, so it can be read back. */
    public final List<Component> messages = new ArrayList<>();
    private final Level level;
    private final UUID uuid;
    private final Inventory inventory = new Inventory(this);

    protected Player(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Level level() {
        return level;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }
}
