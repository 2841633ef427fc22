// Stand-in for the host (Minecraft/Fabric), not the host: a kind of recipe (crafting, brewing...).
package net.minecraft.world.item.crafting;

public interface RecipeType<T extends Recipe<?>> {
    RecipeType<BrewingRecipe> BREWING = simple("brewing");

    static <T extends Recipe<?>> RecipeType<T> simple(String id) {
        return new RecipeType<>() { @Override public String toString() { return "minecraft:" + id; } };
    }
}
