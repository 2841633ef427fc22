// Stand-in for the host (Minecraft/Fabric), not the host: a standing torch: needs a sturdy block below.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TorchBlock extends Block {
    public TorchBlock(Properties p) { super(p.noCollision()); }
    @Override protected VoxelShape getShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.box(0.375, 0, 0.375, 0.625, 0.625, 0.625); }
    /**
     * Needs a full sturdy face below; Minecraft's torch needs only center support, such as a fence
     * gives.
     */
    @Override protected boolean canSurvive(BlockState s, LevelReader level, BlockPos pos) {
        BlockPos b = pos.below();
        return level.getBlockState(b).isFaceSturdy(level, b, Direction.UP);
    }
}
