// Stand-in for the host (Minecraft/Fabric), not the host: a recipe: does it match an input, and what it makes.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);
    ItemStack assemble(T input);
    RecipeType<? extends Recipe<T>> getType();
}
