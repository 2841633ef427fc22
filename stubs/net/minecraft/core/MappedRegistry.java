// Stand-in for the host (Minecraft/Fabric), not the host: a registry kept in insertion-ordered maps.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import java.util.*;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> byKey = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public Holder.Reference<T> registerEntry(ResourceKey<T> k, T value) {
        // Only keys are checked for duplicates and nothing freezes; Minecraft also rejects a
        // repeated value and refuses registration once frozen.
        if (byKey.containsKey(k)) throw new IllegalStateException("Adding duplicate key '" + k + "' to registry");
        Holder.Reference<T> h = new Holder.Reference<>(k, value);
        byKey.put(k, h);
        byValue.put(value, h);
        return h;
    }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> k) {
        net.minecraft.core.registries.BuiltInRegistries.bootStrap();
        return Optional.ofNullable(byKey.get(k));
    }
    @Override public Optional<Holder.Reference<T>> getHolder(T value) { return Optional.ofNullable(byValue.get(value)); }
    @Override public Holder.Reference<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        if (h == null) throw new IllegalStateException("Unregistered entry in " + key + ": " + value);
        return h;
    }
    @Override public Collection<Holder.Reference<T>> holders() {
        net.minecraft.core.registries.BuiltInRegistries.bootStrap();
        return Collections.unmodifiableCollection(byKey.values());
    }
    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
