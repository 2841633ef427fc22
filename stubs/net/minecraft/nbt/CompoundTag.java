// Stand-in for the host (Minecraft/Fabric), not the host: an NBT compound: a string -> Tag map.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import java.util.*;
import java.util.function.Function;

public class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(t -> t, t -> t.asCompound().orElseThrow(() -> new IllegalArgumentException("Not a compound tag: " + t)).copy());
    /**
     * Keys keep the order they were put in, so keySet and printing follow that order, whereas the
     * game's compound is backed by a HashMap with no such order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag put(String k, Tag v) { return tags.put(k, Objects.requireNonNull(v, k)); }
    public void putShort(String k, short v) { put(k, ShortTag.valueOf(v)); }
    public void putInt(String k, int v) { put(k, IntTag.valueOf(v)); }
    public void putLong(String k, long v) { put(k, LongTag.valueOf(v)); }
    public void putFloat(String k, float v) { put(k, FloatTag.valueOf(v)); }
    public void putDouble(String k, double v) { put(k, DoubleTag.valueOf(v)); }
    public void putBoolean(String k, boolean v) { put(k, ByteTag.valueOf(v)); }
    public void putString(String k, String v) { put(k, StringTag.valueOf(v)); }
    public void putIntArray(String k, int[] v) { put(k, new IntArrayTag(v)); }
    public <T> void store(String k, Codec<T> codec, T v) { put(k, codec.write(v)); }
    public <T> Optional<T> read(String k, Codec<T> codec) {
        Tag t = tags.get(k);
        try { return t == null ? Optional.empty() : Optional.of(codec.read(t)); } catch (RuntimeException e) { return Optional.empty(); }
    }

    public Tag get(String k) { return tags.get(k); }
    public boolean contains(String k) { return tags.containsKey(k); }
    public Set<String> keySet() { return tags.keySet(); }
    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public void remove(String k) { tags.remove(k); }

    private <T> Optional<T> num(String k, Function<Number, T> f) { return Optional.ofNullable(tags.get(k)).flatMap(Tag::asNumber).map(f); }
    public Optional<Integer> getInt(String k) { return num(k, Number::intValue); }
    public Optional<String> getString(String k) { return Optional.ofNullable(tags.get(k)).flatMap(Tag::asString); }
    public Optional<CompoundTag> getCompound(String k) { return Optional.ofNullable(tags.get(k)).flatMap(Tag::asCompound); }
    public Optional<int[]> getIntArray(String k) { return tags.get(k) instanceof IntArrayTag a ? Optional.of(a.value()) : Optional.empty(); }
    public short getShortOr(String k, short d) { return num(k, Number::shortValue).orElse(d); }
    public int getIntOr(String k, int d) { return getInt(k).orElse(d); }
    public long getLongOr(String k, long d) { return num(k, Number::longValue).orElse(d); }
    public float getFloatOr(String k, float d) { return num(k, Number::floatValue).orElse(d); }
    public double getDoubleOr(String k, double d) { return num(k, Number::doubleValue).orElse(d); }
    public boolean getBooleanOr(String k, boolean d) { return num(k, n -> n.byteValue() != 0).orElse(d); }
    public String getStringOr(String k, String d) { return getString(k).orElse(d); }
    public CompoundTag getCompoundOrEmpty(String k) { return getCompound(k).orElseGet(CompoundTag::new); }

    @Override public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.put(k, v.copy())); return c; }
    @Override public Optional<CompoundTag> asCompound() { return Optional.of(this); }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * Prints the map's own form of the tag records, not the SNBT text the game's tags give.
     */
    @Override public String toString() { return tags.toString(); }
}
