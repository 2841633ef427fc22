// Stand-in for the host (Minecraft/Fabric), not the host: an item, a count and its data components (the item's defaults, changed per stack).
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import java.util.*;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.component.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.*;
import net.minecraft.world.level.*;
import org.jspecify.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0, new LinkedHashMap<>());
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::writeTag, ItemStack::readTag);
    private final @Nullable Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this(item.asItem(), count, new LinkedHashMap<>(item.asItem().components())); }
    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> c) { this.item = item; this.count = count; this.components = c; }

    public boolean isEmpty() { return item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { count = n; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public void consume(int n, @Nullable LivingEntity e) { if (!(e instanceof Player p && p.isCreative())) shrink(n); }
    public ItemStack split(int n) { int k = Math.min(n, getCount()); ItemStack r = copyWithCount(k); shrink(k); return r; }
    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, new LinkedHashMap<>(components)); }
    public ItemStack copyWithCount(int n) { if (isEmpty()) return EMPTY; ItemStack c = copy(); c.setCount(n); return c; }

    public boolean is(Item i) { return getItem() == i; }
    public boolean is(TagKey<Item> tag) { return BuiltInRegistries.ITEM.wrapAsHolder(getItem()).is(tag); }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) { return (T) components.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T dflt) { T v = get(type); return v != null ? v : dflt; }
    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T v) {
        if (isEmpty()) return null;
        return v == null ? (T) components.remove(type) : (T) components.put(type, v);
    }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) { return isEmpty() ? null : (T) components.remove(type); }

    public int getMaxStackSize() { return getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }
    public Component getHoverName() { Component c = get(DataComponents.CUSTOM_NAME); return c != null ? c : getItem().getName(this); }

    public int getDamageValue() { return Math.clamp(getOrDefault(DataComponents.DAMAGE, 0), 0, getMaxDamage()); }
    public void setDamageValue(int d) { set(DataComponents.DAMAGE, Math.clamp(d, 0, getMaxDamage())); }
    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }
    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    public void hurtAndBreak(int n, @Nullable LivingEntity owner, @Nullable EquipmentSlot slot) {
        if (!isDamageableItem() || n <= 0 || owner instanceof Player p && p.isCreative()) return;
        // Unlike Minecraft, Unbreaking does not reduce the damage taken, and no break callback or
        // sound follows when the stack breaks.
        int d = getDamageValue() + n;
        if (d < getMaxDamage()) setDamageValue(d);
        else { shrink(1); setDamageValue(0); }
    }
    public void hurtAndBreak(int n, LivingEntity owner, InteractionHand hand) {
        hurtAndBreak(n, owner, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemEnchantments getEnchantments() { return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY); }
    public void enchant(Holder<Enchantment> e, int level) { set(DataComponents.ENCHANTMENTS, getEnchantments().upgrade(e, level)); }

    public void forEachModifier(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).forEach(slot, action);
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }
    public InteractionResult useOn(UseOnContext ctx) { return getItem().useOn(ctx); }
    public InteractionResult interactLivingEntity(Player p, LivingEntity target, InteractionHand hand) { return getItem().interactLivingEntity(this, p, target, hand); }
    public ItemStack finishUsingItem(Level level, LivingEntity e) { return getItem().finishUsingItem(this, level, e); }
    public void onUseTick(Level level, LivingEntity e, int left) { getItem().onUseTick(level, e, this, left); }
    public int getUseDuration(LivingEntity e) { return getItem().getUseDuration(this, e); }
    public void hurtEnemy(LivingEntity target, LivingEntity attacker) { getItem().hurtEnemy(this, target, attacker); }
    public void postHurtEnemy(LivingEntity target, LivingEntity attacker) { getItem().postHurtEnemy(this, target, attacker); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) { return a.is(b.getItem()) && (a.isEmpty() || a.components.equals(b.components)); }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CompoundTag writeTag(ItemStack s) {
        CompoundTag t = new CompoundTag();
        t.putString("id", BuiltInRegistries.ITEM.getKey(s.getItem()).toString());
        if (s.isEmpty()) return t;
        t.putInt("count", s.count);
        CompoundTag c = new CompoundTag();
        Map<DataComponentType<?>, Object> defaults = s.getItem().components();
        // Only added or changed components are written. A default component that was removed from
        // the stack is not recorded, so reading the stack brings it back, whereas Minecraft's
        // component patch stores removals under a '!'-prefixed key.
        s.components.forEach((type, v) -> {
            Codec codec = type.codec();
            if (codec != null && !Objects.equals(defaults.get(type), v)) c.put(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type)), codec.write(v));
        });
        if (!c.isEmpty()) t.put("components", c);
        return t;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static ItemStack readTag(net.minecraft.nbt.Tag tag) {
        CompoundTag t = tag.asCompound().orElseThrow(() -> new IllegalArgumentException("Not an item stack: " + tag));
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(t.getStringOr("id", "minecraft:air")));
        if (item == null || item == Items.AIR) return EMPTY;
        // Counts are not limited to 1..99 as Minecraft's item stack codec requires.
        ItemStack s = new ItemStack(item, t.getIntOr("count", 1));
        t.getCompound("components").ifPresent(c -> {
            for (String k : c.keySet()) {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(k));
                // Unknown component ids are skipped silently, whereas Minecraft's codec fails on
                // them.
                if (type != null && type.codec() != null) s.components.put(type, type.codec().read(c.get(k)));
            }
        });
        return s;
    }

    @Override public String toString() { return getCount() + " " + BuiltInRegistries.ITEM.getKey(getItem()); }
}
