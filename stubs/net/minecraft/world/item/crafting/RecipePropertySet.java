// Stand-in for the host (Minecraft/Fabric), not the host: a set of items some recipes accept (e.g. brewing reagents).
package net.minecraft.world.item.crafting;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.*;
import net.minecraft.world.item.*;

public record RecipePropertySet(Set<Item> items) {
    public static final ResourceKey<? extends Registry<RecipePropertySet>> TYPE_KEY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("recipe_property_set"));
    public static final ResourceKey<RecipePropertySet> BREWING_REAGENTS = ResourceKey.create(TYPE_KEY, Identifier.withDefaultNamespace("brewing_reagents"));
    public boolean test(ItemStack s) { return items.contains(s.getItem()); }
}
