// Stand-in for the host (Minecraft/Fabric), not the host: a state: owner plus property values; states are interned per owner.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<O, S> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition) {
        this.owner = owner; this.values = values; this.definition = definition;
    }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Object v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return (T) v;
    }
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> p, V v) {
        if (!hasProperty(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (!p.getPossibleValues().contains(v)) throw new IllegalArgumentException("Cannot set property " + p + " to " + v + " on " + owner);
        return definition.with(values, p, v);
    }
    public <T extends Comparable<T>> S cycle(Property<T> p) {
        var l = p.getPossibleValues();
        return setValue(p, l.get((l.indexOf(getValue(p)) + 1) % l.size()));
    }
    /**
     * Prints values as a map, {name=value}, unlike the game, which writes [name=value].
     */
    @Override public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
}
