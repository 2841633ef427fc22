// Stand-in for the host (Minecraft/Fabric), not the host: a brewing step: a bottle of one potion + an ingredient -> the same bottle of another potion.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.level.Level;

public record BrewingRecipe(Holder<Potion> from, Item ingredient, Holder<Potion> to) implements Recipe<BrewingInput> {
    @Override public boolean matches(BrewingInput in, Level level) {
        PotionContents pc = in.bottle().get(DataComponents.POTION_CONTENTS);
        return pc != null && pc.is(from) && in.ingredient().is(ingredient);
    }
    @Override public ItemStack assemble(BrewingInput in) {
        ItemStack r = in.bottle().copy();
        r.set(DataComponents.POTION_CONTENTS, new PotionContents(to));
        return r;
    }
    @Override public RecipeType<BrewingRecipe> getType() { return RecipeType.BREWING; }
}
