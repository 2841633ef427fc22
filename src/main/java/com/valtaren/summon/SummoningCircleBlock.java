/*
 * Block that forms a summoning circle together with its eight neighbours and stores laid items in
 * a SummoningCircleBlockEntity. A right-click with an item that SummoningCircleBlockEntity.kind
 * recognises reaches that block entity's lay, on the server, only when the clicked block is the
 * centre of a full 3 by 3 square. A scheduled block tick asks the block entity to answer.
 */
package com.valtaren.summon;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Фрагмент круга призыва: хранит положенные на круг предметы в SummoningCircleBlockEntity. */
public class SummoningCircleBlock extends Block implements EntityBlock {

    public SummoningCircleBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new SummoningCircleBlockEntity(pos, state);
    }

    /** Круг - квадрат 3x3 из фрагментов; катализатор кладут на центральный. */
    public static boolean isCircleCentre(Level level, BlockPos pos) {
        // Checks the nine positions on the same layer, including pos itself. Clicking an edge
        // fragment of a lone 3 by 3 square fails, because its outer neighbours are not fragments.
        for (BlockPos p : BlockPos.betweenClosed(pos.offset(-1, 0, -1), pos.offset(1, 0, 1))) {
            if (!level.getBlockState(p).is(com.valtaren.ValtaRen.CIRCLE_FRAGMENT)) return false;
        }
        return true;
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                          InteractionHand hand, BlockHitResult hit) {
        // An unrecognised item, the client side or a missing block entity all fall through, so the
        // click proceeds as an empty-hand use instead of being consumed.
        if (SummoningCircleBlockEntity.kind(stack) == null || !(player instanceof ServerPlayer sp)
                || !(level.getBlockEntity(pos) instanceof SummoningCircleBlockEntity be)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (!isCircleCentre(level, pos)) {
            sp.sendOverlayMessage(Component.literal(com.valtaren.L.t(
                    "§7Круг не замкнут: выложи 3x3 фрагментов и положи катализатор на центр.")));
            // FAIL ends the interaction after the hint, so nothing is laid on an open circle.
            return InteractionResult.FAIL;
        }
        return be.lay(sp, stack);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Called for scheduled block ticks; nothing happens if there is no circle block entity at
        // pos.
        if (level.getBlockEntity(pos) instanceof SummoningCircleBlockEntity be) be.answer(level);
    }
}
