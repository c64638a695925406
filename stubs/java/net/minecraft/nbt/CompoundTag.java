// Stand-in for Minecraft's CompoundTag: map-backed, with the game's defaults for a missing key.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void put(String key, Tag tag) {
        values.put(key, tag);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putByteArray(String key, byte[] value) {
        // Byte arrays are copied in and out here; the game's tag keeps and returns the same array.
        values.put(key, value.clone());
    }

    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        values.put(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number number ? number.intValue() : 0;
    }

    public float getFloat(String key) {
        return values.get(key) instanceof Number number ? number.floatValue() : 0.0F;
    }

    public String getString(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public byte[] getByteArray(String key) {
        return values.get(key) instanceof byte[] value ? value.clone() : new byte[0];
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof int[] value && value.length == 4;
    }

    public UUID getUUID(String key) {
        int[] v = (int[]) values.get(key);
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * The element type is ignored here; the game returns an empty list when it does not match.
     */
    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag tag ? tag : new ListTag();
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy()
                : value instanceof byte[] bytes ? bytes.clone() : value instanceof int[] ints ? ints.clone() : value));
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CompoundTag tag) || !tag.values.keySet().equals(values.keySet())) {
            return false;
        }
        return values.keySet().stream().allMatch(key -> Objects.deepEquals(values.get(key), tag.values.get(key)));
    }

    @Override
    public int hashCode() {
        // Hashes keys only here; the game hashes the values too.
        return values.keySet().hashCode();
    }
}
