// Stand-in for the host (Minecraft/Fabric), not the host: the player's game mode and his use/break actions (Fabric callbacks first, then vanilla).
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType mode = GameType.SURVIVAL;
    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    public GameType getGameModeForPlayer() { return mode; }
    public void changeGameModeForPlayer(GameType type) { mode = type; }

    public InteractionResult useItem(ServerPlayer p, ServerLevel level, ItemStack stack, InteractionHand hand) {
        if (mode == GameType.SPECTATOR || p.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        InteractionResult r = stack.use(level, p, hand);
        if (r instanceof InteractionResult.Success s && s.heldItemTransformedTo() != null) p.setItemInHand(hand, s.heldItemTransformedTo());
        return r;
    }

    public InteractionResult useItemOn(ServerPlayer p, ServerLevel level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (mode == GameType.SPECTATOR) return InteractionResult.PASS;
        InteractionResult r = UseBlockCallback.EVENT.invoker().interact(p, level, hand, hit);
        if (r != InteractionResult.PASS) return r;
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!p.isShiftKeyDown()) {
            r = state.useItemOn(stack, level, p, hand, hit);
            if (!r.consumesAction()) r = state.useWithoutItem(level, p, hit);
            if (r.consumesAction()) return r;
        }
        return stack.isEmpty() ? InteractionResult.PASS : stack.useOn(new UseOnContext(p, hand, hit));
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || mode == GameType.SPECTATOR) return false;
        BlockEntity be = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, be)) return false;
        state.getBlock().playerWillDestroy(level, pos, state, player);
        if (!level.removeBlock(pos, false)) return false;
        state.getBlock().destroy(level, pos, state);
        // The tool is passed as a copy, so it takes no durability damage, unlike vanilla's mining.
        if (mode != GameType.CREATIVE) {
            ItemStack tool = player.getMainHandItem();
            state.getBlock().playerDestroy(level, player, pos, state, be, tool.copy());
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, be);
        return true;
    }
}
