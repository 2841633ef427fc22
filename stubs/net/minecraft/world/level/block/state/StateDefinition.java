// Stand-in for the host (Minecraft/Fabric), not the host: the properties of a block or fluid and its interned states.
package net.minecraft.world.level.block.state;

import java.util.*;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    public interface Factory<O, S> { S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> def); }

    private final O owner;
    private final List<Property<?>> properties;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner; this.properties = properties; this.factory = factory;
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>();
        for (Property<?> p : properties) m.put(p, p.getPossibleValues().get(0));
        any = get(m);
    }
    private S get(Map<Property<?>, Comparable<?>> m) {
        S s = states.get(m);
        // States are made on first request; Minecraft builds every combination when the definition
        // is created.
        if (s == null) { m = Collections.unmodifiableMap(m); states.put(m, s = factory.create(owner, m, this)); }
        return s;
    }
    S with(Map<Property<?>, Comparable<?>> values, Property<?> p, Comparable<?> v) {
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, v);
        return get(m);
    }
    public S any() { return any; }
    public O getOwner() { return owner; }
    public Property<?> getProperty(String name) { return properties.stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null); }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();
        public Builder(O owner) { this.owner = owner; }
        public Builder<O, S> add(Property<?>... ps) {
            // A repeated property is skipped silently; Minecraft's builder throws on a duplicate
            // name.
            for (Property<?> p : ps) if (!properties.contains(p)) properties.add(p);
            return this;
        }
        public StateDefinition<O, S> create(Factory<O, S> f) { return new StateDefinition<>(owner, List.copyOf(properties), f); }
    }
}
