// Stand-in for the host (Minecraft/Fabric), not the host: anything that names an item.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
