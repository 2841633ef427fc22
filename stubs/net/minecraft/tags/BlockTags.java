// Stand-in for the host (Minecraft/Fabric), not the host: vanilla BlockTags with the members the game gives them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/**
 * Members come from id-name rules rather than loaded tag data, so data packs cannot change them.
 */
public final class BlockTags {
    public static final TagKey<Block> LOGS = create("logs").addRule(TagRules::log);
    public static final TagKey<Block> LOGS_THAT_BURN = create("logs_that_burn").addRule(id -> TagRules.log(id) && !id.getPath().contains("crimson") && !id.getPath().contains("warped"));
    public static final TagKey<Block> LEAVES = create("leaves").addRule(id -> id.getPath().endsWith("_leaves"));
    public static final TagKey<Block> PLANKS = create("planks").addRule(id -> id.getPath().endsWith("_planks"));
    public static final TagKey<Block> WOOL = create("wool").addRule(id -> id.getPath().endsWith("_wool"));
    private static TagKey<Block> create(String id) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id)); }
    private BlockTags() {}
}
