// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla statistic types and custom stats.
package net.minecraft.stats;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public final class Stats {
    public static final StatType<EntityType<?>> ENTITY_KILLED = Registry.register(BuiltInRegistries.STAT_TYPE, "killed", new StatType<>(BuiltInRegistries.ENTITY_TYPE));
    public static final StatType<Identifier> CUSTOM = Registry.register(BuiltInRegistries.STAT_TYPE, "custom", new StatType<>(BuiltInRegistries.CUSTOM_STAT));

    private static Identifier custom(String id) {
        Identifier i = Identifier.withDefaultNamespace(id);
        Registry.register(BuiltInRegistries.CUSTOM_STAT, i, i);
        CUSTOM.get(i);
        return i;
    }
    private Stats() {}
}
