// Stand-in for the host (Minecraft/Fabric), not the host: one attribute of one entity: base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

/**
 * Computes values in the game's order of added, base-multiplied, then total-multiplied modifiers,
 * but the base value cannot be changed and permanent modifiers are saved as plain text, not
 * through the game's codec.
 */
public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private final double baseValue;
    private final Map<Identifier, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<Identifier> permanent = new HashSet<>(); // saved with the entity, as the game saves them

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) { this.attribute = attribute; this.baseValue = baseValue; }
    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public @Nullable AttributeModifier getModifier(Identifier id) { return modifiers.get(id); }
    public void addOrUpdateTransientModifier(AttributeModifier m) { modifiers.put(m.id(), m); permanent.remove(m.id()); }
    public void addOrReplacePermanentModifier(AttributeModifier m) { modifiers.put(m.id(), m); permanent.add(m.id()); }
    public boolean removeModifier(Identifier id) { permanent.remove(id); return modifiers.remove(id) != null; }
    /** The permanent modifiers as "id,amount,operation;..." */
    public String savePermanent() {
        StringBuilder b = new StringBuilder();
        for (Identifier id : permanent) { AttributeModifier m = modifiers.get(id); b.append(id).append(',').append(m.amount()).append(',').append(m.operation()).append(';'); }
        return b.toString();
    }
    public void loadPermanent(String saved) {
        for (String e : saved.split(";")) {
            String[] f = e.split(",");
            if (f.length == 3) addOrReplacePermanentModifier(new AttributeModifier(Identifier.parse(f[0]), Double.parseDouble(f[1]), AttributeModifier.Operation.valueOf(f[2])));
        }
    }
    public double getValue() {
        double v = baseValue;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        double r = v;
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) r += v * m.amount();
        for (AttributeModifier m : modifiers.values()) if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) r *= 1.0 + m.amount();
        return attribute.value().sanitizeValue(r);
    }
}
