package com.valtaren.summon;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Фрагмент круга призыва: хранит положенные на круг предметы в SummoningCircleBlockEntity. */
public class SummoningCircleBlock extends Block implements EntityBlock {

    public SummoningCircleBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SummoningCircleBlockEntity(pos, state);
    }
}
