// Stand-in for the host (Minecraft/Fabric), not the host: one counted statistic (a type and a value, e.g. entity_killed of zombie).
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {
    public StatType<T> getType() { return type; }
    public T getValue() { return value; }
}
