// Stand-in for the host (Minecraft/Fabric), not the host: fills item states.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState s, ItemStack stack, ItemDisplayContext ctx, @Nullable Level level, @Nullable ItemOwner owner, int seed) {
        s.stack = stack.copy();
        s.displayContext = ctx;
    }
}
