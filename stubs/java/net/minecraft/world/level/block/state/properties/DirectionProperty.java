// Stand-in for Minecraft's DirectionProperty.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    private DirectionProperty(String name) {
        super(name);
    }

    /**
     * No set of allowed directions is kept here, unlike Minecraft.
     */
    public static DirectionProperty create(String name) {
        return new DirectionProperty(name);
    }
}
