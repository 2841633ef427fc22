// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla blocks the mod and the host use, registered with their ids.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    private Blocks() {}
    public static final Block AIR = reg("air", Properties.of().air().noCollision().replaceable().noLootTable());
    /**
     * Unlike the game, none of these properties require the correct tool for drops, so stone,
     * obsidian, iron blocks and the like drop here without a pickaxe.
     */
    public static final Block STONE = reg("stone", stone(1.5F, 6));
    /**
     * This is a plain Block here with no random ticks, so it never spreads or turns to dirt as it
     * does in the game.
     */
    public static final Block GRASS_BLOCK = reg("grass_block", Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = reg("dirt", Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block BEDROCK = reg("bedrock", stone(-1, 3600000).noLootTable());
    public static final Block CRYING_OBSIDIAN = reg("crying_obsidian", stone(50, 1200).lightLevel(s -> 10));
    public static final Block CLAY = reg("clay", Properties.of().mapColor(MapColor.CLAY).strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block POLISHED_BLACKSTONE = reg("polished_blackstone", stone(2, 6));
    public static final Block POLISHED_BLACKSTONE_SLAB = reg("polished_blackstone_slab", SlabBlock::new, stone(2, 6));
    public static final Block IRON_BARS = reg("iron_bars", IronBarsBlock::new, stone(5, 6).sound(SoundType.METAL));
    public static final Block IRON_DOOR = reg("iron_door", p -> new DoorBlock(false, p), stone(5, 5).sound(SoundType.METAL));
    public static final Block TORCH = reg("torch", TorchBlock::new, Properties.of().strength(0).sound(SoundType.WOOD).lightLevel(s -> 14));
    public static final Block LANTERN = reg("lantern", LanternBlock::new, Properties.of().strength(3.5F).sound(SoundType.LANTERN).lightLevel(s -> 15).noOcclusion());
    public static final Block SOUL_LANTERN = reg("soul_lantern", LanternBlock::new, Properties.of().strength(3.5F).sound(SoundType.LANTERN).lightLevel(s -> 10).noOcclusion());
    public static final Block WATER = reg("water", p -> new LiquidBlock(Fluids.WATER, p), fluid().mapColor(MapColor.WATER));
    public static final Block LAVA = reg("lava", p -> new LiquidBlock(Fluids.LAVA, p), fluid().mapColor(MapColor.FIRE).lightLevel(s -> 15));
    /**
     * SOUL_SAND and LIGHTNING_ROD are plain Blocks here, without the game's slowing and bubble
     * columns or the rod's facing and powered states.
     */
    public static final Block COBBLESTONE = reg("cobblestone", stone(2, 6)), OBSIDIAN = reg("obsidian", stone(50, 1200)),
            SOUL_SAND = reg("soul_sand", Properties.of().strength(0.5F).sound(SoundType.SOUL_SAND)),
            IRON_BLOCK = reg("iron_block", stone(5, 6).sound(SoundType.METAL)), BONE_BLOCK = reg("bone_block", stone(2, 2)),
            CHISELED_POLISHED_BLACKSTONE = reg("chiseled_polished_blackstone", stone(1.5F, 6)),
            POLISHED_BLACKSTONE_BRICKS = reg("polished_blackstone_bricks", stone(1.5F, 6)),
            OAK_PLANKS = reg("oak_planks", Properties.of().mapColor(MapColor.WOOD).strength(2, 3).sound(SoundType.WOOD)),
            LIGHTNING_ROD = reg("lightning_rod", stone(3, 6).sound(SoundType.METAL).noOcclusion());
    /** A full block that powers its neighbours. */
    public static final Block REDSTONE_BLOCK = reg("redstone_block", p -> new Block(p) {
        @Override protected boolean isSignalSource(net.minecraft.world.level.block.state.BlockState s) { return true; }
        @Override protected int getSignal(net.minecraft.world.level.block.state.BlockState s, net.minecraft.world.level.BlockGetter l, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction d) { return 15; }
    }, stone(5, 6).mapColor(MapColor.FIRE));
    /**
     * Logs are plain Blocks without the game's axis property, as is BONE_BLOCK above.
     */
    public static final Block OAK_LOG = log("oak"), SPRUCE_LOG = log("spruce"), BIRCH_LOG = log("birch"), CHERRY_LOG = log("cherry");
    public static final Block OAK_BUTTON = button("oak"), SPRUCE_BUTTON = button("spruce"), BIRCH_BUTTON = button("birch"), CHERRY_BUTTON = button("cherry");
    public static final Block OAK_LEAVES = leaves("oak"), CHERRY_LEAVES = leaves("cherry");

    private static Properties stone(float t, float r) { return Properties.of().mapColor(MapColor.STONE).strength(t, r); }
    private static Properties fluid() { return Properties.of().replaceable().noCollision().strength(100).noLootTable().liquid(); }
    private static Block log(String w) { return reg(w + "_log", Properties.of().mapColor(MapColor.WOOD).strength(2).sound(SoundType.WOOD)); }
    private static Block button(String w) { return reg(w + "_button", p -> new ButtonBlock(30, p), Properties.of().strength(0.5F).sound(SoundType.WOOD)); }
    private static Block leaves(String w) { return reg(w + "_leaves", LeavesBlock::new, Properties.of().mapColor(MapColor.PLANT).strength(0.2F).sound(SoundType.GRASS)); }
    private static Block reg(String id, Properties p) { return reg(id, Block::new, p); }
    private static Block reg(String id, Function<Properties, Block> f, Properties p) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.BLOCK, key, f.apply(p.setId(key)));
    }
}
