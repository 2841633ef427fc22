// Stand-in for the host (Minecraft/Fabric), not the host: vanilla EnchantmentTags with the members the game gives them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Members are fixed in code, whereas the game fills this tag from data packs.
 */
public final class EnchantmentTags {
    public static final TagKey<Enchantment> IN_ENCHANTING_TABLE = create("in_enchanting_table").add("protection", "fire_protection", "feather_falling", "blast_protection", "projectile_protection", "respiration", "aqua_affinity", "thorns", "depth_strider", "sharpness", "smite", "bane_of_arthropods", "knockback", "fire_aspect", "looting", "sweeping_edge", "efficiency", "silk_touch", "unbreaking", "fortune", "power", "punch", "flame", "infinity", "luck_of_the_sea", "lure", "loyalty", "impaling", "riptide", "channeling", "multishot", "quick_charge", "piercing", "density", "breach", "lunge");
    private static TagKey<Enchantment> create(String id) { return TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(id)); }
    private EnchantmentTags() {}
}
