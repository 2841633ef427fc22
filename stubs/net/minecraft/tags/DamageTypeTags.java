// Stand-in for the host (Minecraft/Fabric), not the host: vanilla damage type tags with the members the game gives them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

/**
 * Tag members are fixed here in code, whereas in the game a TagKey is only a name and its members
 * come from loaded data packs, which can change them.
 */
public final class DamageTypeTags {
    private static final String ARMOR = "on_fire in_wall cramming drown fly_into_wall generic wither dragon_breath starve fall ender_pearl freeze stalagmite magic indirect_magic out_of_world generic_kill sonic_boom outside_border";
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = create("bypasses_invulnerability", "out_of_world generic_kill"),
            BYPASSES_ARMOR = create("bypasses_armor", ARMOR), BYPASSES_SHIELD = create("bypasses_shield", ARMOR + " falling_anvil falling_stalactite"),
            BYPASSES_RESISTANCE = create("bypasses_resistance", "out_of_world generic_kill"), BYPASSES_COOLDOWN = create("bypasses_cooldown", ""),
            BYPASSES_EFFECTS = create("bypasses_effects", "starve"),
            IS_PROJECTILE = create("is_projectile", "arrow trident mob_projectile unattributed_fireball fireball wither_skull thrown wind_charge spit"),
            IS_FIRE = create("is_fire", "in_fire campfire on_fire lava hot_floor unattributed_fireball fireball"),
            NO_KNOCKBACK = create("no_knockback", "explosion player_explosion bad_respawn_point in_fire lightning_bolt on_fire lava hot_floor in_wall cramming drown starve cactus fall ender_pearl fly_into_wall out_of_world generic magic wither dragon_breath dry_out sweet_berry_bush freeze stalagmite outside_border generic_kill campfire");

    private static TagKey<DamageType> create(String id, String members) {
        return TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(id)).add(members.isEmpty() ? new String[0] : members.split(" "));
    }
    private DamageTypeTags() {}
}
