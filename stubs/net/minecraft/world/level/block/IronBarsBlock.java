// Stand-in for the host (Minecraft/Fabric), not the host: thin bars (not a full, sturdy cube).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class IronBarsBlock extends Block {
    public IronBarsBlock(Properties p) { super(p.noOcclusion()); }
    @Override protected VoxelShape getShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.or(Shapes.box(0, 0, 0.4375, 1, 1, 0.5625), Shapes.box(0.4375, 0, 0, 0.5625, 1, 1)); }
}
