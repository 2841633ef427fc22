// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla fluids.
package net.minecraft.world.level.material;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class Fluids {
    private Fluids() {}
    public static final Fluid EMPTY = reg("empty", new Fluid() {
        @Override public Item getBucket() { return Items.AIR; }
        @Override public boolean isSource(FluidState s) { return false; }
        @Override public int getAmount(FluidState s) { return 0; }
        @Override protected BlockState createLegacyBlock(FluidState s) { return Blocks.AIR.defaultBlockState(); }
        @Override protected boolean isEmpty() { return true; }
    });
    public static final FlowingFluid FLOWING_WATER = reg("flowing_water", new Basic(false, "water", () -> Blocks.WATER, () -> Items.WATER_BUCKET));
    public static final FlowingFluid WATER = reg("water", new Basic(true, "water", () -> Blocks.WATER, () -> Items.WATER_BUCKET));
    public static final FlowingFluid FLOWING_LAVA = reg("flowing_lava", new Basic(false, "lava", () -> Blocks.LAVA, () -> Items.LAVA_BUCKET));
    public static final FlowingFluid LAVA = reg("lava", new Basic(true, "lava", () -> Blocks.LAVA, () -> Items.LAVA_BUCKET));

    private static <T extends Fluid> T reg(String id, T f) { return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(id), f); }

    private static final class Basic extends FlowingFluid {
        private final boolean source;
        private final String name;
        private final Supplier<Block> block;
        private final Supplier<Item> bucket;
        Basic(boolean source, String name, Supplier<Block> block, Supplier<Item> bucket) { this.source = source; this.name = name; this.block = block; this.bucket = bucket; }
        @Override public Fluid getFlowing() { return name.equals("water") ? FLOWING_WATER : FLOWING_LAVA; }
        @Override public Fluid getSource() { return name.equals("water") ? WATER : LAVA; }
        @Override public Item getBucket() { return bucket.get(); }
        @Override public boolean isSource(FluidState s) { return source; }
        @Override public int getAmount(FluidState s) { return source ? 8 : s.getValue(LEVEL); }
        @Override public boolean isSame(Fluid f) { return f == getSource() || f == getFlowing(); }
        @Override protected BlockState createLegacyBlock(FluidState s) { return block.get().defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(s)); }
    }
}
