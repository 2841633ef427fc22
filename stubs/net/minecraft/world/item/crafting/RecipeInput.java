// Stand-in for the host (Minecraft/Fabric), not the host: the items a recipe looks at.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int i);
    int size();
}
