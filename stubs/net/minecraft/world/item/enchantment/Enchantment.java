// Stand-in for the host (Minecraft/Fabric), not the host: an enchantment: its name, max level and which items take it (data, no effects).
package net.minecraft.world.item.enchantment;

import com.google.gson.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.*;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public record Enchantment(Component description, int maxLevel, Kind kind) {
    public enum Kind { ARMOR, MELEE, BOW, DURABILITY, ANY }
    public int getMaxLevel() { return maxLevel; }

    public boolean canEnchant(ItemStack s) {
        return switch (kind) {
            case ANY -> true;
            case DURABILITY -> s.isDamageableItem();
            case BOW -> s.is(Items.BOW);
            case ARMOR -> s.has(DataComponents.EQUIPPABLE) && s.get(DataComponents.EQUIPPABLE).slot().isArmor();
            case MELEE -> s.getOrDefault(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.EMPTY).modifiers().stream()
                    .anyMatch(e -> e.slot() == EquipmentSlot.MAINHAND && e.attribute().is(Attributes.ATTACK_DAMAGE));
        };
    }
    /**
     * Only description and max_level are read, so every enchantment loaded this way can go on any
     * item. Vanilla limits each enchantment to its supported items.
     */
    public static Enchantment fromJson(JsonObject j) {
        JsonElement d = j.get("description");
        JsonObject o = d != null && d.isJsonObject() ? d.getAsJsonObject() : null;
        Component desc = d == null ? Component.empty() : o == null ? Component.literal(d.getAsString())
                : o.has("translate") ? Component.translatable(o.get("translate").getAsString()) : Component.literal(o.has("text") ? o.get("text").getAsString() : "");
        return new Enchantment(desc, j.has("max_level") ? j.get("max_level").getAsInt() : 1, Kind.ANY);
    }
}
