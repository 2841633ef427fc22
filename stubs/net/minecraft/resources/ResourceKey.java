// Stand-in for the host (Minecraft/Fabric), not the host: a typed key (registry id + entry id).
package net.minecraft.resources;

import net.minecraft.core.Registry;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class ResourceKey<T> {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");
    /**
     * Entries are held for the whole run, whereas the game's intern table keeps its keys only
     * weakly.
     */
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>(); // interned, as the game's: keys compare with ==
    private final Identifier registry, id;

    private ResourceKey(Identifier registry, Identifier id) { this.registry = registry; this.id = id; }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> reg, Identifier id) { return intern(reg.id, id); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return intern(ROOT, id); }
    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(Identifier reg, Identifier id) { return (ResourceKey<T>) VALUES.computeIfAbsent(reg + "/" + id, k -> new ResourceKey<>(reg, id)); }
    public Identifier identifier() { return id; }
    public Identifier registry() { return registry; }
    public boolean isFor(ResourceKey<? extends Registry<?>> reg) { return registry.equals(reg.id); }
    @SuppressWarnings("unchecked")
    public <E> Optional<ResourceKey<E>> cast(ResourceKey<? extends Registry<E>> reg) { return isFor(reg) ? Optional.of((ResourceKey<E>) this) : Optional.empty(); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + id + "]"; }
    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.id.equals(id); }
    @Override public int hashCode() { return 31 * registry.hashCode() + id.hashCode(); }
}
