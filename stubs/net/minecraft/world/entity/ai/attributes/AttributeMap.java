// Stand-in for the host (Minecraft/Fabric), not the host: the attribute instances of one living entity, created from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

/**
 * Creates instances lazily from the supplier like the game, but saves modifiers as plain text
 * rather than through the game's codec.
 */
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
    /** Permanent modifiers, saved per attribute as "attribute=modifiers|...". */
    public String save() {
        StringBuilder b = new StringBuilder();
        instances.forEach((a, i) -> { String m = i.savePermanent(); if (!m.isEmpty()) b.append(a.getRegisteredName()).append('=').append(m).append('|'); });
        return b.toString();
    }
    public void load(String saved) {
        for (String e : saved.split("\\|")) {
            int eq = e.indexOf('=');
            if (eq > 0) BuiltInRegistries.ATTRIBUTE.get(Identifier.parse(e.substring(0, eq))).map(this::getInstance).ifPresent(i -> i.loadPermanent(e.substring(eq + 1)));
        }
    }
    /**
     * The game throws here for a missing attribute; this returns 0.
     */
    public double getBaseValue(Holder<Attribute> a) { AttributeInstance i = getInstance(a); return i == null ? 0 : i.getBaseValue(); }
}
