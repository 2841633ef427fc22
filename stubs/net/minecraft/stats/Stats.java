// Stand-in for the host (Minecraft/Fabric), not the host: the statistic types the game counts.
package net.minecraft.stats;

import net.minecraft.world.entity.EntityType;

public final class Stats {
    public static final StatType<EntityType<?>> ENTITY_KILLED = new StatType<>();
    private Stats() {}
}
