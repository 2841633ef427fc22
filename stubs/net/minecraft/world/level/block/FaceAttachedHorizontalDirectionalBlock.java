// Stand-in for the host (Minecraft/Fabric), not the host: a block hung on a floor, wall or ceiling face (buttons, levers).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class FaceAttachedHorizontalDirectionalBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;
    protected FaceAttachedHorizontalDirectionalBlock(Properties p) { super(p); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING, FACE); }
    protected static Direction getConnectedDirection(BlockState s) {
        return switch (s.getValue(FACE)) { case CEILING -> Direction.DOWN; case FLOOR -> Direction.UP; default -> s.getValue(FACING); };
    }
    @Override protected boolean canSurvive(BlockState s, LevelReader level, BlockPos pos) {
        Direction d = getConnectedDirection(s).getOpposite();
        BlockPos on = pos.relative(d);
        return level.getBlockState(on).isFaceSturdy(level, on, d.getOpposite());
    }
    /**
     * Every state gets the same centered box here; in Minecraft the shape follows face and facing
     * and is defined by subclasses such as buttons and levers.
     */
    @Override protected VoxelShape getShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.box(0.3, 0.3, 0.3, 0.7, 0.7, 0.7); }
}
