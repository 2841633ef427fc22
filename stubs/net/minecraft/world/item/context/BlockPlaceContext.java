// Stand-in for the host (Minecraft/Fabric), not the host: placing a block: the clicked block if replaceable, else the one against the face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked;

    public BlockPlaceContext(UseOnContext c) {
        super(c.getLevel(), c.getPlayer(), c.getHand(), c.getItemInHand(), c.getHitResult());
        relativePos = c.getClickedPos().relative(c.getClickedFace());
        replaceClicked = c.getLevel().getBlockState(c.getClickedPos()).canBeReplaced();
    }
    @Override public BlockPos getClickedPos() { return replaceClicked ? super.getClickedPos() : relativePos; }
    public boolean canPlace() { return replaceClicked || getLevel().getBlockState(getClickedPos()).canBeReplaced(); }
}
