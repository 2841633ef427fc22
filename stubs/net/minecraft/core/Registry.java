// Stand-in for the host (Minecraft/Fabric), not the host: a registry of entries by id (both ways).
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import java.util.*;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();
    Holder.Reference<T> registerEntry(ResourceKey<T> key, T value);
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);
    Holder.Reference<T> wrapAsHolder(T value);
    Optional<Holder.Reference<T>> getHolder(T value);
    Collection<Holder.Reference<T>> holders();

    default Optional<Holder.Reference<T>> get(Identifier id) { return get(ResourceKey.create(key(), id)); }
    default T getValue(Identifier id) { return get(id).map(Holder::value).orElse(null); }
    default T getValue(ResourceKey<T> k) { return get(k).map(Holder::value).orElse(null); }
    default Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
    default Holder.Reference<T> getOrThrow(ResourceKey<T> k) { return get(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + k)); }
    default Identifier getKey(T value) { return getHolder(value).map(h -> h.key().identifier()).orElse(null); }
    default T byId(int id) { return id < 0 || id >= size() ? null : new ArrayList<>(holders()).get(id).value(); }
    default boolean containsKey(Identifier id) { return get(id).isPresent(); }
    default boolean containsKey(ResourceKey<T> k) { return get(k).isPresent(); }
    default int size() { return holders().size(); }
    default Iterator<T> iterator() { return holders().stream().map(Holder::value).iterator(); }
    /**
     * Always gives a set, filled by calling tag.contains on each id, while Minecraft gives an
     * empty Optional for an unbound tag, and its getOrThrow then throws.
     */
    default Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.of(getOrThrow(tag)); }
    default HolderSet.Named<T> getOrThrow(TagKey<T> tag) {
        List<Holder<T>> l = new ArrayList<>();
        for (Holder.Reference<T> h : holders()) if (tag.contains(h.key().identifier())) l.add(h);
        return new HolderSet.Named<>(tag, l);
    }

    static <T> T register(Registry<? super T> reg, String id, T value) { return register(reg, Identifier.parse(id), value); }
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T register(Registry<? super T> reg, Identifier id, T value) {
        ((Registry) reg).registerEntry(ResourceKey.create((ResourceKey) reg.key(), id), value);
        return value;
    }
    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<? super V> reg, ResourceKey<V> key, T value) {
        ((Registry<V>) reg).registerEntry(key, value);
        return value;
    }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> reg, ResourceKey<T> key, T value) { return reg.registerEntry(key, value); }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> reg, Identifier id, T value) { return reg.registerEntry(ResourceKey.create(reg.key(), id), value); }
}
