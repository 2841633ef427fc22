// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla fluids.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public final class Fluids {
    private Fluids() {}
    public static final Fluid EMPTY = reg("empty", new Fluid() {
        @Override public Item getBucket() { return Items.AIR; }
        @Override public boolean isSource(FluidState s) { return false; }
        @Override public int getAmount(FluidState s) { return 0; }
        @Override protected BlockState createLegacyBlock(FluidState s) { return Blocks.AIR.defaultBlockState(); }
        @Override protected boolean isEmpty() { return true; }
        @Override protected boolean canBeReplacedWith(FluidState s, BlockGetter level, BlockPos pos, Fluid other, Direction direction) { return true; }
        @Override public int getTickDelay(LevelReader level) { return 0; }
        @Override protected float getExplosionResistance() { return 0; }
    });
    public static final FlowingFluid FLOWING_WATER = reg("flowing_water", new Basic.Flowing("water", () -> Blocks.WATER, () -> Items.WATER_BUCKET));
    public static final FlowingFluid WATER = reg("water", new Basic("water", () -> Blocks.WATER, () -> Items.WATER_BUCKET));
    public static final FlowingFluid FLOWING_LAVA = reg("flowing_lava", new Basic.Flowing("lava", () -> Blocks.LAVA, () -> Items.LAVA_BUCKET));
    public static final FlowingFluid LAVA = reg("lava", new Basic("lava", () -> Blocks.LAVA, () -> Items.LAVA_BUCKET));

    private static <T extends Fluid> T reg(String id, T f) { return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(id), f); }

    /** The source form; water's rules serve both water and lava (plain). */
    private static class Basic extends FlowingFluid {
        private final String name;
        private final Supplier<Block> block;
        private final Supplier<Item> bucket;
        Basic(String name, Supplier<Block> block, Supplier<Item> bucket) { this.name = name; this.block = block; this.bucket = bucket; }
        @Override public Fluid getFlowing() { return name.equals("water") ? FLOWING_WATER : FLOWING_LAVA; }
        @Override public Fluid getSource() { return name.equals("water") ? WATER : LAVA; }
        @Override public Item getBucket() { return bucket.get(); }
        @Override public boolean isSource(FluidState s) { return !(this instanceof Flowing); }
        @Override public int getAmount(FluidState s) { return isSource(s) ? 8 : s.getValue(LEVEL); }
        @Override public boolean isSame(Fluid f) { return f == getSource() || f == getFlowing(); }
        @Override protected BlockState createLegacyBlock(FluidState s) { return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(s)); }
        /**
         * Always true here; Minecraft consults game rules, whose defaults let only water form new
         * sources.
         */
        @Override protected boolean canConvertToSource(ServerLevel level) { return true; }
        /**
         * Lava drops the replaced block's loot here too; Minecraft's lava fizzes instead.
         */
        @Override protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState s) { Block.dropResources(s, level, pos, level.getBlockEntity(pos)); }
        /**
         * Lava uses water's rule here; in Minecraft, lava yields only to water and only when its
         * height is low enough.
         */
        @Override protected boolean canBeReplacedWith(FluidState s, BlockGetter level, BlockPos pos, Fluid other, Direction direction) { return direction == Direction.DOWN && !isSame(other); }
        @Override protected float getExplosionResistance() { return 100; }
        /**
         * Lava shares these values; outside ultrawarm dimensions, Minecraft's lava has slope
         * distance 2, drop-off 2 and tick delay 30.
         */
        @Override protected int getSlopeFindDistance(LevelReader level) { return 4; }
        @Override protected int getDropOff(LevelReader level) { return 1; }
        @Override public int getTickDelay(LevelReader level) { return 5; }

        private static final class Flowing extends Basic {
            Flowing(String name, Supplier<Block> block, Supplier<Item> bucket) { super(name, block, bucket); }
            @Override protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> b) { super.createFluidStateDefinition(b); b.add(LEVEL); }
        }
    }
}
