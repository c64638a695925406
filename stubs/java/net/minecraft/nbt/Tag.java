// Stand-in for Minecraft's Tag: the common type of compound and list tags.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_COMPOUND = 10;

    Tag copy();
}
