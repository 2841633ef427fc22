/*
 * Defines a flowing fluid whose source and flowing forms, bucket and placed block all come from
 * ProteaFluids. The nested Source and Flowing classes differ only in whether a state is a source
 * and how its amount is read. The spread settings equal vanilla water's: slope search 4, drop-off
 * 1, a tick delay of 5 and an explosion resistance of 100.
 */
package com.valtaren.planet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** Кровь Протеи: течёт как вода. */
public abstract class BloodFluid extends FlowingFluid {

    @Override
    public Fluid getFlowing() {
        return ProteaFluids.FLOWING_BLOOD;
    }

    @Override
    public Fluid getSource() {
        return ProteaFluids.BLOOD;
    }

    @Override
    public Item getBucket() {
        return ProteaFluids.BLOOD_BUCKET;
    }

    @Override
    public BlockState createLegacyBlock(FluidState state) {
        // getLegacyLevel turns the fluid amount into the block's LEVEL property, with a source
        // giving 0.
        return ProteaFluids.BLOOD_BLOCK.defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }

    @Override
    public boolean isSame(Fluid fluid) {
        // Both forms count as the same fluid, so flowing blood merges with sources instead of
        // being treated as foreign.
        return fluid == ProteaFluids.BLOOD || fluid == ProteaFluids.FLOWING_BLOOD;
    }

    /** Два соседних источника дают новый, как у воды. */
    @Override
    protected boolean canConvertToSource(ServerLevel level) {
        // Returns true for every level, with no game rule consulted.
        return true;
    }

    /** Смытый блок роняет свой дроп. */
    @Override
    protected void beforeDestroyingBlock(LevelAccessor level, BlockPos pos, BlockState state) {
        // Drops the washed-away block's loot, passing its block entity so contents tied to it are
        // part of the drop.
        Block.dropResources(state, level, pos, level.getBlockEntity(pos));
    }

    /** Вытеснить кровь может только другая жидкость, и только снизу. */
    @Override
    protected boolean canBeReplacedWith(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        // For example, water falling from above can take the cell, water arriving from the side
        // cannot, and blood from any side never can.
        return direction == Direction.DOWN && !isSame(fluid);
    }

    @Override
    protected float getExplosionResistance() {
        return 100.0f;
    }

    @Override
    protected int getSlopeFindDistance(LevelReader level) {
        return 4;
    }

    @Override
    protected int getDropOff(LevelReader level) {
        // One level is lost per block of spread, so a source with amount 8 reaches 7 blocks across
        // flat ground.
        return 1;
    }

    @Override
    public int getTickDelay(LevelReader level) {
        // One flow update every 5 ticks, a quarter of a second.
        return 5;
    }

    public static class Source extends BloodFluid {
        @Override
        public boolean isSource(FluidState state) {
            return true;
        }

        @Override
        public int getAmount(FluidState state) {
            // A source is always a full block, amount 8.
            return 8;
        }
    }

    public static class Flowing extends BloodFluid {
        @Override
        protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.createFluidStateDefinition(builder);
            // LEVEL is added only for the flowing form; the base FlowingFluid definition already
            // adds the falling flag.
            builder.add(LEVEL);
        }

        @Override
        public boolean isSource(FluidState state) {
            return false;
        }

        @Override
        public int getAmount(FluidState state) {
            // The amount is read from the state's LEVEL.
            return state.getValue(LEVEL);
        }
    }
}
