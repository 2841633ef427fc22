/*
 * An invisible, shapeless block that acts as a redstone source while a qualifying
 * FrankensteinEntity stands in it. Placing it schedules a tick 4 game ticks later. Each tick looks
 * for a live entity that is powered on, has charge above zero and has trust of at least 1. If one
 * is found, the tick reschedules itself; otherwise the block removes itself. It gives a weak
 * signal of 15 on every side but a strong signal only downward, so both placement and removal also
 * notify around the block below.
 */
package com.valtaren.frank;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Гальваническая искра: невидимый блок без формы, дающий сигнал
 * редстоуна, пока в нём стоит включённый заряженный Френк.
 */
public class GalvanicSparkBlock extends Block {

    public GalvanicSparkBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level,
                                  BlockPos pos, CollisionContext ctx) {
        // Empty outline and collision shapes make the block unselectable and let entities stand
        // inside it, which the presence check in tick depends on.
        return Shapes.empty();
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level,
                                           BlockPos pos, CollisionContext ctx) {
        return Shapes.empty();
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level,
                            BlockPos pos, Direction direction) {
        return 15;
    }

    /** Прямой сигнал - только блоку снизу */
    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level,
                                  BlockPos pos, Direction direction) {
        return direction == Direction.UP ? 15 : 0;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos,
                           BlockState old, boolean movedByPiston) {
        // Scheduled ticks exist only on the server, so the client skips this step.
        if (!level.isClientSide()) level.scheduleTick(pos, this, 4);
        // Placement already notifies direct neighbours; this also notifies the neighbours of the
        // block below, which is strongly powered and can pass the signal on to them.
        level.updateNeighborsAt(pos.below(), this);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos,
                        RandomSource random) {
        // Искра держится, пока в ней подходящий Френк; иначе убирает себя
        boolean here = !level.getEntitiesOfClass(FrankensteinEntity.class,
                new AABB(pos).inflate(0.3),
                f -> f.isAlive() && f.isPowerOn() && f.getCharge() > 0
                        && f.getTrust() >= 1).isEmpty();
        // The search box is the block's unit cube grown by 0.3 on every side, so an entity
        // standing slightly off-centre still keeps the spark alive.
        if (here) {
            level.scheduleTick(pos, this, 4);
        } else {
            level.removeBlock(pos, false);
            // The block below was strongly powered and may have fed its own neighbours, so they
            // are told to recheck once the spark is gone.
            level.updateNeighborsAt(pos.below(), this);
        }
    }
}
