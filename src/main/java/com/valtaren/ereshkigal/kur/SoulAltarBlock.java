/*
 * Routes right-clicks on the altar to KurPrison on the server. Holding a soul vial sends the stack
 * and the altar position to KurPrison.offer. Any other item falls through to the empty-hand path,
 * which shows the player KurPrison.altarInfo.
 */
package com.valtaren.ereshkigal.kur;

import com.valtaren.ValtaRen;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Алтарь душ в Куре: пузырьки с душами - в подношение, иначе - сколько уже внесено. */
public class SoulAltarBlock extends Block {

    public SoulAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // TRY_WITH_EMPTY_HAND makes the game call useWithoutItem next, so clicking with any other
        // item still shows the altar info.
        if (!stack.is(ValtaRen.SOUL_VIAL)) return InteractionResult.TRY_WITH_EMPTY_HAND;
        if (player instanceof ServerPlayer sp) KurPrison.offer(sp, stack, pos);
        // SUCCESS is returned on the client too, so the arm swings there, while only the server
        // instance passes the vial to offer.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        if (player instanceof ServerPlayer sp) KurPrison.altarInfo(sp);
        return InteractionResult.SUCCESS;
    }
}
