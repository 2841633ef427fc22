// Stand-in for the host (Minecraft/Fabric), not the host: a lantern (standing or hanging).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft's, a waterlogged lantern here holds no water and needs no supporting block.
 */
public class LanternBlock extends Block {
    public static final BooleanProperty HANGING = BlockStateProperties.HANGING, WATERLOGGED = BlockStateProperties.WATERLOGGED;
    public LanternBlock(Properties p) { super(p); }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(HANGING, WATERLOGGED); }
    @Override protected VoxelShape getShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return s.getValue(HANGING) ? Shapes.box(0.3125, 0.0625, 0.3125, 0.6875, 0.625, 0.6875) : Shapes.box(0.3125, 0, 0.3125, 0.6875, 0.5625, 0.6875);
    }
}
