// Stand-in for the host (Minecraft/Fabric), not the host: the default attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;
    AttributeSupplier(Map<Holder<Attribute>, Double> values) { this.values = values; }
    public static Builder builder() { return new Builder(); }
    public boolean hasAttribute(Holder<Attribute> a) { return values.containsKey(a); }
    public double getValue(Holder<Attribute> a) {
        Double v = values.get(a);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + a.value().getDescriptionId());
        return v;
    }
    /**
     * Returns the same number as getValue here, because this stub keeps plain doubles; the game
     * keeps attribute instances, whose value can include modifiers.
     */
    public double getBaseValue(Holder<Attribute> a) { return getValue(a); }
    public Set<Holder<Attribute>> attributes() { return values.keySet(); }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();
        public Builder add(Holder<Attribute> a) { return add(a, a.value().getDefaultValue()); }
        public Builder add(Holder<Attribute> a, double v) { values.put(a, v); return this; }
        public AttributeSupplier build() { return new AttributeSupplier(new LinkedHashMap<>(values)); }
    }
}
