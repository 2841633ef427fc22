// Stand-in for the host (Minecraft/Fabric), not the host: the server's recipes (the vanilla brewing steps the mod relies on) and lookups.
package net.minecraft.world.item.crafting;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.level.Level;

/**
 * Seven brewing steps are held as recipes here. Vanilla keeps brewing mixes in PotionBrewing, not
 * the recipe manager, and loads its recipes from data packs.
 */
public class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    public RecipeManager() {
        brew(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD);
        brew(Potions.AWKWARD, Items.GLISTERING_MELON_SLICE, Potions.HEALING);
        brew(Potions.HEALING, Items.GLOWSTONE_DUST, Potions.STRONG_HEALING);
        brew(Potions.AWKWARD, Items.GHAST_TEAR, Potions.REGENERATION);
        brew(Potions.REGENERATION, Items.REDSTONE, Potions.LONG_REGENERATION);
        brew(Potions.REGENERATION, Items.GLOWSTONE_DUST, Potions.STRONG_REGENERATION);
        brew(Potions.AWKWARD, Items.BLAZE_POWDER, Potions.STRENGTH);
    }
    private void brew(Holder<Potion> from, Item ingredient, Holder<Potion> to) {
        recipes.add(new RecipeHolder<>(Identifier.withDefaultNamespace("brewing/" + recipes.size()), new BrewingRecipe(from, ingredient, to)));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        for (RecipeHolder<?> h : recipes) if (h.value().getType() == type && ((T) h.value()).matches(input, level)) return Optional.of((RecipeHolder<T>) h);
        return Optional.empty();
    }
    public RecipePropertySet propertySet(ResourceKey<RecipePropertySet> key) {
        Set<Item> s = new HashSet<>();
        if (key.equals(RecipePropertySet.BREWING_REAGENTS)) for (RecipeHolder<?> h : recipes) if (h.value() instanceof BrewingRecipe b) s.add(b.ingredient());
        return new RecipePropertySet(s);
    }
    /**
     * No last match is cached here, unlike vanilla's check, which remembers the last recipe it
     * found.
     */
    public static <I extends RecipeInput, T extends Recipe<I>> CachedCheck<I, T> createCheck(RecipeType<T> type) {
        return (input, level) -> level.recipeAccess().getRecipeFor(type, input, level);
    }
    public interface CachedCheck<I extends RecipeInput, T extends Recipe<I>> { Optional<RecipeHolder<T>> getRecipeFor(I input, ServerLevel level); }
}
