// Stand-in for the host (Minecraft/Fabric), not the host: attribute modifiers an item gives in a slot (weapon damage, armour).
package net.minecraft.world.item.component;

import java.util.*;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());

    public static Builder builder() { return new Builder(); }
    public void forEach(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        // Entries name one EquipmentSlot and must equal it exactly, unlike vanilla, whose entries
        // name an EquipmentSlotGroup that can cover several slots.
        for (Entry e : modifiers) if (e.slot == slot) action.accept(e.attribute, e.modifier);
    }

    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlot slot) {}

    public static class Builder {
        private final List<Entry> list = new ArrayList<>();
        public Builder add(Holder<Attribute> a, AttributeModifier m, EquipmentSlot slot) { list.add(new Entry(a, m, slot)); return this; }
        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(List.copyOf(list)); }
    }
}
