// Stand-in for the host (Minecraft/Fabric), not the host: the attribute instances of one living entity, created from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import org.jspecify.annotations.Nullable;

public class AttributeMap {
    private final AttributeSupplier supplier;
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();
    public AttributeMap(AttributeSupplier supplier) { this.supplier = supplier; }
    public @Nullable AttributeInstance getInstance(Holder<Attribute> a) {
        AttributeInstance i = instances.get(a);
        if (i == null && supplier.hasAttribute(a)) instances.put(a, i = new AttributeInstance(a, supplier.getValue(a)));
        return i;
    }
    public boolean hasAttribute(Holder<Attribute> a) { return instances.containsKey(a) || supplier.hasAttribute(a); }
    public double getValue(Holder<Attribute> a) { AttributeInstance i = getInstance(a); if (i == null) throw new IllegalArgumentException("No attribute " + a.value().getDescriptionId()); return i.getValue(); }
    public double getBaseValue(Holder<Attribute> a) { AttributeInstance i = getInstance(a); return i == null ? 0 : i.getBaseValue(); }
}
