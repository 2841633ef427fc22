// Stand-in for the host (Minecraft/Fabric), not the host: a two-way converter between a value and its saved form (an NBT tag).
package com.mojang.serialization;

import net.minecraft.nbt.*;
import java.util.*;
import java.util.function.Function;

/**
 * DataFixerUpper's Codec encodes through DynamicOps and reports failure in a DataResult; this stub
 * converts straight to and from NBT tags.
 */
public interface Codec<A> {
    Tag write(A value);
    /** Throws IllegalArgumentException if the tag does not fit. */
    A read(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> w, Function<Tag, A> r) {
        return new Codec<>() {
            @Override public Tag write(A v) { return w.apply(v); }
            @Override public A read(Tag t) { return r.apply(t); }
        };
    }
    private static Number num(Tag t) { return t.asNumber().orElseThrow(() -> new IllegalArgumentException("Not a number: " + t)); }
    Codec<Boolean> BOOL = of(ByteTag::valueOf, t -> num(t).byteValue() != 0);
    Codec<Integer> INT = of(IntTag::valueOf, t -> num(t).intValue());
    Codec<Long> LONG = of(LongTag::valueOf, t -> num(t).longValue());
    Codec<String> STRING = of(StringTag::valueOf, t -> t.asString().orElseThrow(() -> new IllegalArgumentException("Not a string: " + t)));

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> write(from.apply(s)), t -> to.apply(read(t)));
    }
    default Codec<List<A>> listOf() {
        return of(l -> { ListTag lt = new ListTag(); l.forEach(a -> lt.add(write(a))); return lt; }, t -> {
            List<A> out = new ArrayList<>();
            for (Tag e : t.asList().orElseThrow(() -> new IllegalArgumentException("Not a list: " + t))) out.add(read(e));
            return out;
        });
    }
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(m -> {
            CompoundTag c = new CompoundTag();
            m.forEach((k, v) -> c.put(keys.write(k).asString().orElseThrow(() -> new IllegalArgumentException("Map key is not a string")), values.write(v)));
            return c;
        }, t -> {
            Map<K, V> m = new LinkedHashMap<>();
            CompoundTag c = t.asCompound().orElseThrow(() -> new IllegalArgumentException("Not a map: " + t));
            for (String k : c.keySet()) m.put(keys.read(StringTag.valueOf(k)), values.read(c.get(k)));
            return m;
        });
    }
}
