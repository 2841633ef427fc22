// Stand-in for the host (Minecraft/Fabric), not the host: counts of statistics.
package net.minecraft.stats;

import net.minecraft.world.entity.player.Player;
import java.util.HashMap;
import java.util.Map;

public class StatsCounter {
    protected final Map<Stat<?>, Integer> stats = new HashMap<>();

    public void increment(Player player, Stat<?> stat, int n) { setValue(player, stat, getValue(stat) + n); }
    public void setValue(Player player, Stat<?> stat, int v) { stats.put(stat, v); }
    public int getValue(Stat<?> stat) { return stats.getOrDefault(stat, 0); }
    public <T> int getValue(StatType<T> type, T value) { return getValue(type.get(value)); }
}
