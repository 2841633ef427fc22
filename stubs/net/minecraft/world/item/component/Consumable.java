// Stand-in for the host (Minecraft/Fabric), not the host: an eatable/drinkable item: start using, then on finish feed / apply potion, shrink, convert.
package net.minecraft.world.item.component;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/**
 * Vanilla's consumable also holds a sound, a particles flag and on-consume effects. This stub
 * plays no consume sound and runs no such effects.
 */
public record Consumable(float consumeSeconds, ItemUseAnimation animation) {
    public int consumeTicks() { return (int) (consumeSeconds * 20.0F); }

    public boolean canConsume(LivingEntity e, ItemStack s) {
        FoodProperties f = s.get(DataComponents.FOOD);
        return f == null || !(e instanceof Player p) || p.isCreative() || f.canAlwaysEat() || p.getFoodData().needsFood();
    }
    public InteractionResult startConsuming(LivingEntity e, ItemStack s, InteractionHand hand) {
        if (!canConsume(e, s)) return InteractionResult.FAIL;
        if (consumeTicks() > 0) { e.startUsingItem(hand); return InteractionResult.CONSUME; }
        return InteractionResult.CONSUME.heldItemTransformedTo(onConsume(e.level(), e, s));
    }
    public ItemStack onConsume(Level level, LivingEntity e, ItemStack s) {
        if (!level.isClientSide()) {
            FoodProperties f = s.get(DataComponents.FOOD);
            if (f != null && e instanceof Player p) p.getFoodData().eat(f);
            PotionContents pc = s.get(DataComponents.POTION_CONTENTS);
            if (pc != null) pc.applyToLivingEntity(e);
        }
        Item conv = s.getItem().getUsingConvertsTo();
        s.consume(1, e);
        if (conv == null || e instanceof Player p && p.isCreative()) return s;
        if (s.isEmpty()) return new ItemStack(conv);
        if (e instanceof Player p) p.getInventory().placeItemBackInInventory(new ItemStack(conv));
        return s;
    }

}
