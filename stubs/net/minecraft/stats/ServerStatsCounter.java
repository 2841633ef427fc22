// Stand-in for the host (Minecraft/Fabric), not the host: a server player's statistic counts.
package net.minecraft.stats;

import net.minecraft.world.entity.player.Player;
import java.util.HashMap;
import java.util.Map;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> stats = new HashMap<>();

    public void increment(Player player, Stat<?> stat, int n) { stats.merge(stat, n, Integer::sum); }
    public int getValue(Stat<?> stat) { return stats.getOrDefault(stat, 0); }
}
