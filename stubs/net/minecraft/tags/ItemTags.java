// Stand-in for the host (Minecraft/Fabric), not the host: vanilla ItemTags with the members the game gives them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

/**
 * Members come from id-name rules or fixed ids rather than loaded tag data, so data packs cannot
 * change them.
 */
public final class ItemTags {
    public static final TagKey<Item> LOGS = create("logs").addRule(TagRules::log);
    public static final TagKey<Item> LOGS_THAT_BURN = create("logs_that_burn").addRule(id -> TagRules.log(id) && !id.getPath().contains("crimson") && !id.getPath().contains("warped"));
    public static final TagKey<Item> PLANKS = create("planks").addRule(id -> id.getPath().endsWith("_planks"));
    public static final TagKey<Item> LEAVES = create("leaves").addRule(id -> id.getPath().endsWith("_leaves"));
    public static final TagKey<Item> WOOL = create("wool").addRule(id -> id.getPath().endsWith("_wool"));
    public static final TagKey<Item> ARROWS = create("arrows").add("arrow", "tipped_arrow", "spectral_arrow");
    private static TagKey<Item> create(String id) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(id)); }
    private ItemTags() {}
}
