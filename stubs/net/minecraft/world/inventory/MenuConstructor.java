// Stand-in for the host (Minecraft/Fabric), not the host: builds a menu for a player.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.*;
import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface MenuConstructor {
    @Nullable AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);
}
