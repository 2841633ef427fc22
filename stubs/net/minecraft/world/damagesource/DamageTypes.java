// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla damage types (keys) and their values; tag members are in DamageTypeTags.
package net.minecraft.world.damagesource;

import java.util.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface DamageTypes {
    /**
     * Keeps each type's value in a static map that fills as the keys below are created, while in
     * Minecraft this interface holds only keys and the values live in the damage type registry.
     */
    Map<ResourceKey<DamageType>, DamageType> VALUES = new LinkedHashMap<>();

    ResourceKey<DamageType> IN_FIRE = reg("in_fire", "inFire");
    ResourceKey<DamageType> LIGHTNING_BOLT = reg("lightning_bolt", "lightningBolt");
    ResourceKey<DamageType> ON_FIRE = reg("on_fire", "onFire");
    ResourceKey<DamageType> LAVA = reg("lava", "lava");
    ResourceKey<DamageType> IN_WALL = reg("in_wall", "inWall");
    ResourceKey<DamageType> DROWN = reg("drown", "drown");
    ResourceKey<DamageType> STARVE = reg("starve", "starve");
    ResourceKey<DamageType> FALL = reg("fall", "fall");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = reg("out_of_world", "outOfWorld");
    ResourceKey<DamageType> GENERIC = reg("generic", "generic");
    ResourceKey<DamageType> MAGIC = reg("magic", "magic");
    ResourceKey<DamageType> WITHER = reg("wither", "wither");
    ResourceKey<DamageType> MOB_ATTACK = reg("mob_attack", "mob");
    ResourceKey<DamageType> PLAYER_ATTACK = reg("player_attack", "player");
    ResourceKey<DamageType> ARROW = reg("arrow", "arrow");
    ResourceKey<DamageType> THORNS = reg("thorns", "thorns");
    ResourceKey<DamageType> EXPLOSION = reg("explosion", "explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = reg("player_explosion", "explosion.player");
    ResourceKey<DamageType> INDIRECT_MAGIC = reg("indirect_magic", "indirectMagic");
    ResourceKey<DamageType> GENERIC_KILL = reg("generic_kill", "genericKill");

    private static ResourceKey<DamageType> reg(String id, String msg) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(id));
        VALUES.put(key, new DamageType(msg));
        return key;
    }
}
