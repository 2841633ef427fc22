/*
 * Turns contact with the gate into a release attempt. Each time the game reports an entity inside
 * the block, a server-side player is passed to KurPrison.tryRelease; other entities and
 * client-side players are ignored.
 */
package com.valtaren.ereshkigal.kur;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Врата возвращения: открытая колонна в Куре без столкновений; шагнувший в неё узник выходит. */
public class KurGateBlock extends Block {

    public KurGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity,
                                InsideBlockEffectApplier effects, boolean precise) {
        // This can repeat while the player stays in the block, so tryRelease is called on every
        // such report.
        if (entity instanceof ServerPlayer sp) KurPrison.tryRelease(sp);
    }
}
