// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla data component types.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.animal.equine.Variant;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.*;
import net.minecraft.world.item.enchantment.Enchantable;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
    /**
     * Names and lore are saved as plain strings, losing style and structure, unlike Minecraft's
     * text component codec.
     */
    private static final Codec<Component> NAME = Codec.STRING.xmap(Component::literal, Component::getString);
    public static final DataComponentType<CustomData> CUSTOM_DATA = reg("custom_data", net.minecraft.nbt.CompoundTag.CODEC.xmap(CustomData::new, CustomData::tag));
    /**
     * Plain ints; Minecraft limits stack size to 1 to 99, max damage to positive values and damage
     * to non-negative values.
     */
    public static final DataComponentType<Integer> MAX_STACK_SIZE = reg("max_stack_size", Codec.INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = reg("max_damage", Codec.INT);
    public static final DataComponentType<Integer> DAMAGE = reg("damage", Codec.INT);
    public static final DataComponentType<Component> CUSTOM_NAME = reg("custom_name", NAME);
    public static final DataComponentType<Component> ITEM_NAME = reg("item_name", NAME);
    public static final DataComponentType<ItemLore> LORE = reg("lore", NAME.listOf().xmap(ItemLore::new, ItemLore::lines));
    /**
     * Each of these null-codec types has a codec in Minecraft.
     */
    public static final DataComponentType<Rarity> RARITY = reg("rarity", null);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = reg("enchantments", ItemEnchantments.CODEC);
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = reg("attribute_modifiers", null);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = reg("enchantment_glint_override", Codec.BOOL);
    public static final DataComponentType<FoodProperties> FOOD = reg("food", null);
    public static final DataComponentType<Consumable> CONSUMABLE = reg("consumable", null);
    public static final DataComponentType<Enchantable> ENCHANTABLE = reg("enchantable", null);
    public static final DataComponentType<Equippable> EQUIPPABLE = reg("equippable", null);
    public static final DataComponentType<BlocksAttacks> BLOCKS_ATTACKS = reg("blocks_attacks", null);
    public static final DataComponentType<PotionContents> POTION_CONTENTS = reg("potion_contents", PotionContents.CODEC);
    public static final DataComponentType<Variant> HORSE_VARIANT = reg("horse/variant", null);

    private static <T> DataComponentType<T> reg(String id, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, id, new DataComponentType<>(codec));
    }
    private DataComponents() {}
}
