// Stand-in for the host (Minecraft/Fabric), not the host: a kind of statistic over a registry.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import java.util.IdentityHashMap;
import java.util.Map;

public class StatType<T> {
    private final Registry<T> registry;
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    public StatType(Registry<T> registry) { this.registry = registry; }
    public Stat<T> get(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }
    public boolean contains(T value) { return stats.containsKey(value); }
}
