// Stand-in for the host (Minecraft/Fabric), not the host: horse state.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class HorseRenderState extends LivingEntityRenderState {
    public ItemStack saddle = ItemStack.EMPTY;
}
