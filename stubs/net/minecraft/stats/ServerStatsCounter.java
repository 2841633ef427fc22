// Stand-in for the host (Minecraft/Fabric), not the host: a server player's statistics.
package net.minecraft.stats;

public class ServerStatsCounter extends StatsCounter {
}
