// Stand-in for the host (Minecraft/Fabric), not the host: a bottle and the ingredient over it.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public record BrewingInput(ItemStack bottle, ItemStack ingredient) implements RecipeInput {
    @Override public ItemStack getItem(int i) { return i == 0 ? bottle : ingredient; }
    @Override public int size() { return 2; }
}
