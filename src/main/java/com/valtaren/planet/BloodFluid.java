package com.valtaren.planet;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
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
        return ProteaFluids.BLOOD_BLOCK.defaultBlockState().setValue(LiquidBlock.LEVEL, getLegacyLevel(state));
    }

    @Override
    public boolean isSame(Fluid fluid) {
        return fluid == ProteaFluids.BLOOD || fluid == ProteaFluids.FLOWING_BLOOD;
    }

    @Override
    protected int getSlopeFindDistance(LevelReader level) {
        return 4;
    }

    @Override
    protected int getDropOff(LevelReader level) {
        return 1;
    }

    @Override
    public int getTickDelay(LevelReader level) {
        return 5;
    }

    public static class Source extends BloodFluid {
        @Override
        public boolean isSource(FluidState state) {
            return true;
        }

        @Override
        public int getAmount(FluidState state) {
            return 8;
        }
    }

    public static class Flowing extends BloodFluid {
        @Override
        public boolean isSource(FluidState state) {
            return false;
        }

        @Override
        public int getAmount(FluidState state) {
            return state.getValue(LEVEL);
        }
    }
}
