// Stand-in for the host (Minecraft/Fabric), not the host: an item to draw.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.*;

public class ItemStackRenderState {
    ItemStack stack = ItemStack.EMPTY;
    public ItemDisplayContext displayContext = ItemDisplayContext.NONE;
    public ItemStack stack() { return stack; }
    public boolean isEmpty() { return stack.isEmpty(); }

    public void submit(PoseStack pose, SubmitNodeCollector collector, int light, int overlay, int outline) {
        // A non-empty stack is recorded as one item instead of being drawn layer by layer.
        if (!isEmpty()) collector.submitItem(this, pose, light, overlay);
    }
}
