// Stand-in for the host (Minecraft/Fabric), not the host: block entity frame state.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.core.BlockPos;

public class BlockEntityRenderState {
    public BlockPos blockPos = BlockPos.ZERO;
    public int lightCoords = 15728880;
}
