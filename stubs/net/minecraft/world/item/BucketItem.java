// Stand-in for the host (Minecraft/Fabric), not the host: a bucket: empty scoops a source block it looks at, full places its fluid.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.*;
import net.minecraft.world.phys.*;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties p) { super(p); this.content = content; }

    @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack s = player.getItemInHand(hand);
        boolean empty = content == Fluids.EMPTY;
        BlockHitResult hit = getPlayerPOVHitResult(level, player, empty ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE);
        if (hit.getType() != HitResult.Type.BLOCK) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        BlockState st = level.getBlockState(pos);
        ItemStack result;
        if (empty) {
            if (!(st.getBlock() instanceof BucketPickup bp)) return InteractionResult.FAIL;
            ItemStack filled = bp.pickupBlock(player, level, pos, st);
            if (filled.isEmpty()) return InteractionResult.FAIL;
            s.consume(1, player);
            if (s.isEmpty()) result = filled;
            else { player.getInventory().placeItemBackInInventory(filled); result = s; }
        } else {
            // No build-permission or spawn-protection check is made here, unlike Minecraft's
            // bucket.
            BlockPos at = st.canBeReplaced() ? pos : pos.relative(hit.getDirection());
            if (!level.getBlockState(at).canBeReplaced()) return InteractionResult.FAIL;
            // Unlike Minecraft, water is placed even in the Nether rather than evaporating, and
            // waterloggable blocks are never filled.
            level.setBlock(at, content.defaultFluidState().createLegacyBlock(), Block.UPDATE_ALL_IMMEDIATE);
            result = player.isCreative() ? s : new ItemStack(Items.BUCKET);
        }
        return InteractionResult.SUCCESS.heldItemTransformedTo(result);
    }
}
