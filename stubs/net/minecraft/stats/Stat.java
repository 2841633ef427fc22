// Stand-in for the host (Minecraft/Fabric), not the host: one counted statistic (a type and a value, e.g. killed zombie).
package net.minecraft.stats;

public record Stat<T>(StatType<T> type, T value) {}
