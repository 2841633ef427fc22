// Stand-in for the host (Minecraft/Fabric), not the host: vanilla EntityTypeTags with the members the game gives them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * Holds four tags with members fixed in code, whereas the game has many more and fills each from
 * data packs.
 */
public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = create("undead").add("zombie", "husk", "drowned", "zombie_villager", "zombified_piglin", "zoglin", "skeleton", "stray", "wither_skeleton", "bogged", "parched", "phantom", "wither", "skeleton_horse", "zombie_horse", "camel_husk", "zombie_nautilus");
    public static final TagKey<EntityType<?>> BURN_IN_DAYLIGHT = create("burn_in_daylight").add("zombie", "zombie_villager", "skeleton", "stray", "bogged", "phantom", "drowned");
    public static final TagKey<EntityType<?>> ARROWS = create("arrows").add("arrow", "spectral_arrow");
    public static final TagKey<EntityType<?>> FALL_DAMAGE_IMMUNE = create("fall_damage_immune").add("copper_golem", "iron_golem", "snow_golem", "shulker", "allay", "bat", "bee", "blaze", "cat", "chicken", "ghast", "happy_ghast", "phantom", "magma_cube", "ocelot", "parrot", "wither", "breeze");
    private static TagKey<EntityType<?>> create(String id) { return TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(id)); }
    private EntityTypeTags() {}
}
