// Stand-in for the host (Minecraft/Fabric), not the host: an item kind: default data components and the use hooks the game calls.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Consumer;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.*;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.*;
import org.jspecify.annotations.Nullable;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();
    private final Map<DataComponentType<?>, Object> components;
    private final @Nullable Item usingConvertsTo;
    private final String descriptionId;

    public Item(Properties p) {
        if (p.id == null) throw new NullPointerException("Item id not set");
        descriptionId = (p.blockPrefix ? "block." : "item.") + p.id.identifier().getNamespace() + "." + p.id.identifier().getPath().replace('/', '.');
        components = new LinkedHashMap<>(p.components);
        components.putIfAbsent(DataComponents.ITEM_NAME, Component.translatable(descriptionId));
        usingConvertsTo = p.usingConvertsTo;
    }

    public static Item byId(int id) { return BuiltInRegistries.ITEM.byId(id); }
    @Override public Item asItem() { return this; }
    public Map<DataComponentType<?>, Object> components() { return components; }
    public Component getName() { return (Component) components.get(DataComponents.ITEM_NAME); }
    public Component getName(ItemStack s) {
        PotionContents pc = s.get(DataComponents.POTION_CONTENTS);
        if (pc != null && pc.potion().isPresent()) return Component.translatable(descriptionId + ".effect." + pc.potion().get().value().name());
        return s.getOrDefault(DataComponents.ITEM_NAME, getName());
    }
    public @Nullable Item getUsingConvertsTo() { return usingConvertsTo; }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack s = player.getItemInHand(hand);
        Consumable c = s.get(DataComponents.CONSUMABLE);
        if (c != null) return c.startConsuming(player, s, hand);
        Equippable eq = s.get(DataComponents.EQUIPPABLE);
        if (eq != null && eq.slot().getType() == EquipmentSlot.Type.HUMANOID_ARMOR) {
            ItemStack worn = player.getItemBySlot(eq.slot());
            // Any worn piece goes back into the inventory, whereas Minecraft's equippable swap
            // puts it into the hand the new piece came from.
            player.setItemSlot(eq.slot(), s.copyWithCount(1));
            s.shrink(1);
            if (!worn.isEmpty()) player.getInventory().placeItemBackInInventory(worn);
            return InteractionResult.SUCCESS;
        }
        if (s.get(DataComponents.BLOCKS_ATTACKS) instanceof BlocksAttacks) {
            player.startUsingItem(hand);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }
    public InteractionResult useOn(UseOnContext ctx) { return InteractionResult.PASS; }
    public InteractionResult interactLivingEntity(ItemStack s, Player p, LivingEntity target, InteractionHand hand) { return InteractionResult.PASS; }
    public ItemStack finishUsingItem(ItemStack s, Level level, LivingEntity e) { Consumable c = s.get(DataComponents.CONSUMABLE); return c != null ? c.onConsume(level, e, s) : s; }
    public void onUseTick(Level level, LivingEntity e, ItemStack s, int left) {}
    public int getUseDuration(ItemStack s, LivingEntity e) {
        Consumable c = s.get(DataComponents.CONSUMABLE);
        return c != null ? c.consumeTicks() : s.has(DataComponents.BLOCKS_ATTACKS) ? 72000 : 0;
    }
    public void hurtEnemy(ItemStack s, LivingEntity target, LivingEntity attacker) {}
    public void postHurtEnemy(ItemStack s, LivingEntity target, LivingEntity attacker) { s.hurtAndBreak(1, attacker, EquipmentSlot.MAINHAND); }
    public void appendHoverText(ItemStack s, TooltipContext ctx, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {}

    protected static BlockHitResult getPlayerPOVHitResult(Level level, Player p, ClipContext.Fluid fluid) {
        Vec3 eye = p.getEyePosition();
        // Reach is fixed at 4.5 blocks, whereas Minecraft reads the player's block interaction
        // range attribute.
        Vec3 end = eye.add(p.getViewVector(1.0F).scale(4.5));
        return level.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, fluid, p));
    }

    @Override public String toString() { Identifier id = BuiltInRegistries.ITEM.getKey(this); return id != null ? id.getPath() : descriptionId; }

    public interface TooltipContext { TooltipContext EMPTY = new TooltipContext() {}; }

    public static class Properties {
        final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        @Nullable ResourceKey<Item> id;
        @Nullable Item usingConvertsTo;
        boolean blockPrefix;

        /**
         * Only the 64 stack size is set by default; Minecraft's default components also include
         * rarity, repair cost, empty enchantments and lore.
         */
        public Properties() { components.put(DataComponents.MAX_STACK_SIZE, 64); }
        public <T> Properties component(DataComponentType<T> type, T v) { if (v == null) components.remove(type); else components.put(type, v); return this; }
        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }
        public Properties stacksTo(int n) { return component(DataComponents.MAX_STACK_SIZE, n); }
        public Properties durability(int n) { component(DataComponents.MAX_DAMAGE, n); component(DataComponents.MAX_STACK_SIZE, 1); return component(DataComponents.DAMAGE, 0); }
        public Properties food(FoodProperties f) { return food(f, Consumables.DEFAULT_FOOD); }
        public Properties food(FoodProperties f, Consumable c) { component(DataComponents.FOOD, f); return component(DataComponents.CONSUMABLE, c); }
        /**
         * The remainder item is ignored, unlike Minecraft, which stores it as the crafting
         * remainder.
         */
        public Properties craftRemainder(Item i) { return this; }
        public Properties usingConvertsTo(Item i) { usingConvertsTo = i; return this; }
        public Properties enchantable(int v) { return component(DataComponents.ENCHANTABLE, new Enchantable(v)); }
        public Properties attributes(ItemAttributeModifiers m) { return component(DataComponents.ATTRIBUTE_MODIFIERS, m); }
        public Properties equippable(EquipmentSlot slot) { return component(DataComponents.EQUIPPABLE, new Equippable(slot)); }
        public Properties useBlockDescriptionPrefix() { blockPrefix = true; return this; }
    }
}
