// Stand-in for the host (Minecraft/Fabric), not the host: a named tag of a registry; members live in a static map (vanilla members filled by the *Tags classes).
package net.minecraft.tags;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import java.util.*;
import java.util.function.Predicate;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
    private static final Map<TagKey<?>, Set<Identifier>> MEMBERS = new HashMap<>();
    private static final Map<TagKey<?>, Predicate<Identifier>> RULES = new HashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) { return new TagKey<>(registry, id); }

    /** Adds members by id ("minecraft:stone" or "stone"). */
    public TagKey<T> add(String... ids) {
        Set<Identifier> s = MEMBERS.computeIfAbsent(this, k -> new HashSet<>());
        for (String id : ids) s.add(Identifier.parse(id));
        return this;
    }
    /** Adds every id the rule accepts. */
    public TagKey<T> addRule(Predicate<Identifier> rule) {
        RULES.merge(this, rule, Predicate::or);
        return this;
    }
    /** Whether the tag holds the id, key, holder or registered value. */
    public boolean contains(Object o) {
        Identifier id = idOf(o);
        if (id == null) return false;
        Predicate<Identifier> r = RULES.get(this);
        return MEMBERS.getOrDefault(this, Set.of()).contains(id) || r != null && r.test(id);
    }
    @SuppressWarnings("unchecked")
    private Identifier idOf(Object o) {
        if (o instanceof Identifier i) return i;
        if (o instanceof ResourceKey<?> k) return k.identifier();
        if (o instanceof Holder<?> h) return h.unwrapKey().map(ResourceKey::identifier).orElseGet(() -> idOf(h.value()));
        Registry<T> reg = RegistryAccess.INSTANCE.lookupOrThrow(registry);
        return reg.getKey((T) o);
    }
    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
}
