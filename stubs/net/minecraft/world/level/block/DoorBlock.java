// Stand-in for the host (Minecraft/Fabric), not the host: a two-high door: opens by hand (wood) and while powered (any).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.*;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

/**
 * Unlike the game, there is no shape update, so removing one half leaves the other in place, and
 * there is no hinge property and no open or close sound.
 */
public class DoorBlock extends Block {
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public static final BooleanProperty OPEN = BlockStateProperties.OPEN, POWERED = BlockStateProperties.POWERED;
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    private final boolean canOpenByHand;

    public DoorBlock(boolean canOpenByHand, Properties p) {
        super(p.noOcclusion());
        this.canOpenByHand = canOpenByHand;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(HALF, DoubleBlockHalf.LOWER));
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(HALF, FACING, OPEN, POWERED); }

    private static BlockPos other(BlockState s, BlockPos pos) { return s.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.above() : pos.below(); }

    public void setOpen(Level level, BlockState s, BlockPos pos, boolean open) {
        if (!s.is(this) || s.getValue(OPEN) == open) return;
        level.setBlock(pos, s.setValue(OPEN, open), UPDATE_CLIENTS | UPDATE_IMMEDIATE);
        BlockPos o = other(s, pos);
        BlockState os = level.getBlockState(o);
        if (os.is(this)) level.setBlock(o, os.setValue(OPEN, open), UPDATE_CLIENTS | UPDATE_IMMEDIATE);
    }
    @Override protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!canOpenByHand) return InteractionResult.PASS;
        setOpen(level, s, pos, !s.getValue(OPEN));
        return InteractionResult.SUCCESS;
    }
    @Override protected void neighborChanged(BlockState s, Level level, BlockPos pos, Block neighbor, @Nullable Orientation o, boolean moved) {
        BlockPos op = other(s, pos);
        boolean powered = level.hasNeighborSignal(pos) || level.hasNeighborSignal(op);
        if (powered == s.getValue(POWERED)) return;
        level.setBlock(pos, s.setValue(POWERED, powered).setValue(OPEN, powered), UPDATE_CLIENTS);
        BlockState os = level.getBlockState(op);
        if (os.is(this)) level.setBlock(op, os.setValue(POWERED, powered).setValue(OPEN, powered), UPDATE_CLIENTS);
    }
    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState s, @Nullable LivingEntity placer, ItemStack stack) {
        level.setBlock(pos.above(), s.setValue(HALF, DoubleBlockHalf.UPPER), UPDATE_ALL);
    }
    @Override protected VoxelShape getShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction d = s.getValue(FACING);
        // With no hinge, an open door always turns its shape clockwise, which the game does only
        // for a left hinge.
        if (s.getValue(OPEN)) d = d.getClockWise();
        return switch (d) {
            case NORTH -> Shapes.box(0, 0, 0.8125, 1, 1, 1);
            case SOUTH -> Shapes.box(0, 0, 0, 1, 1, 0.1875);
            case WEST -> Shapes.box(0.8125, 0, 0, 1, 1, 1);
            default -> Shapes.box(0, 0, 0, 0.1875, 1, 1);
        };
    }
}
