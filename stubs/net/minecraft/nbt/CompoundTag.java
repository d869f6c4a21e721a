// Stand-in for Minecraft 1.21.1: a named-value tag. A missing or mistyped key reads as 0, false or "".
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String k, int v) { values.put(k, v); }
    public void putLong(String k, long v) { values.put(k, v); }
    public void putFloat(String k, float v) { values.put(k, v); }
    public void putDouble(String k, double v) { values.put(k, v); }
    public void putBoolean(String k, boolean v) { values.put(k, v); }
    public void putString(String k, String v) { values.put(k, v); }
    public void put(String k, CompoundTag v) { values.put(k, v); }

    /**
     * Reads only a value stored as an int; the game's getInt also converts any other stored
     * number, such as a long or a boolean, where this gives 0.
     */
    public int getInt(String k) { return values.get(k) instanceof Integer i ? i : 0; }
    public long getLong(String k) { return values.get(k) instanceof Long l ? l : 0L; }
    public float getFloat(String k) { return values.get(k) instanceof Float f ? f : 0f; }
    public double getDouble(String k) { return values.get(k) instanceof Double d ? d : 0.0; }
    public boolean getBoolean(String k) { return values.get(k) instanceof Boolean b && b; }
    public String getString(String k) { return values.get(k) instanceof String s ? s : ""; }
    public CompoundTag getCompound(String k) { return values.get(k) instanceof CompoundTag t ? t : new CompoundTag(); }

    public boolean contains(String k) { return values.containsKey(k); }
    public void remove(String k) { values.remove(k); }
    public boolean isEmpty() { return values.isEmpty(); }

    public CompoundTag copy() {
        CompoundTag t = new CompoundTag();
        values.forEach((k, v) -> t.values.put(k, v instanceof CompoundTag c ? c.copy() : v));
        return t;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
