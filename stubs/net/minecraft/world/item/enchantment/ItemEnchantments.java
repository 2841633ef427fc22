// Stand-in for the host (Minecraft/Fabric), not the host: the enchantments (and levels) on a stack.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;

public record ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT).xmap(m -> {
        ItemEnchantments r = EMPTY;
        for (var e : m.entrySet()) r = r.upgrade(RegistryAccess.INSTANCE.<Enchantment>lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(
                net.minecraft.resources.ResourceKey.create(Registries.ENCHANTMENT, Identifier.parse(e.getKey()))), e.getValue());
        return r;
    }, e -> {
        Map<String, Integer> m = new LinkedHashMap<>();
        e.levels.forEach((h, v) -> m.put(h.getRegisteredName(), v));
        return m;
    });

    public int getLevel(Holder<Enchantment> h) { for (var e : levels.entrySet()) if (e.getKey().is(h)) return e.getValue(); return 0; }
    public Set<Holder<Enchantment>> keySet() { return levels.keySet(); }
    public boolean isEmpty() { return levels.isEmpty(); }
    /**
     * Vanilla has upgrade only on its mutable builder and skips levels of zero or less. Here such
     * a level still adds an entry.
     */
    public ItemEnchantments upgrade(Holder<Enchantment> h, int level) {
        Map<Holder<Enchantment>, Integer> m = new LinkedHashMap<>();
        levels.forEach((k, v) -> m.put(k.is(h) ? h : k, v));
        m.merge(h, Math.min(level, 255), Math::max);
        return new ItemEnchantments(m);
    }
}
