// Stand-in for the host (Minecraft/Fabric), not the host: a button: pressing powers it (and the block it hangs on) for a while.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ButtonBlock extends FaceAttachedHorizontalDirectionalBlock {
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    private final int ticksToStayPressed;

    public ButtonBlock(int ticksToStayPressed, Properties p) {
        super(p.noCollision());
        this.ticksToStayPressed = ticksToStayPressed;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(FACE, AttachFace.WALL));
    }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) { b.add(FACING, FACE, POWERED); }

    @Override protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (s.getValue(POWERED)) return InteractionResult.CONSUME;
        press(s, level, pos);
        return InteractionResult.SUCCESS;
    }
    public void press(BlockState s, Level level, BlockPos pos) {
        level.setBlock(pos, s.setValue(POWERED, true), UPDATE_ALL);
        updateNeighbours(s, level, pos);
        level.scheduleTick(pos, this, ticksToStayPressed);
    }
    /**
     * Unlike the game, arrows are never checked, so an arrow can neither press a wooden button nor
     * keep it pressed, and the button makes no click sound or game event.
     */
    @Override protected void tick(BlockState s, ServerLevel level, BlockPos pos, RandomSource r) {
        if (!s.getValue(POWERED)) return;
        level.setBlock(pos, s.setValue(POWERED, false), UPDATE_ALL);
        updateNeighbours(s, level, pos);
    }
    private void updateNeighbours(BlockState s, Level level, BlockPos pos) {
        level.updateNeighborsAt(pos, this);
        level.updateNeighborsAt(pos.relative(getConnectedDirection(s).getOpposite()), this);
    }
    @Override protected boolean isSignalSource(BlockState s) { return true; }
    @Override protected int getSignal(BlockState s, BlockGetter level, BlockPos pos, Direction d) { return s.getValue(POWERED) ? 15 : 0; }
    @Override protected int getDirectSignal(BlockState s, BlockGetter level, BlockPos pos, Direction d) {
        return s.getValue(POWERED) && getConnectedDirection(s) == d ? 15 : 0;
    }
}
