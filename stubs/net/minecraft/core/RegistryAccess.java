// Stand-in for the host (Minecraft/Fabric), not the host: all registries: the built-in ones plus data-driven ones (enchantments, damage types...) filled at start.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import java.util.*;

public class RegistryAccess implements HolderLookup.Provider {
    /** The one set of dynamic registries of the running game. */
    public static final RegistryAccess INSTANCE = new RegistryAccess();
    private final Map<ResourceKey<?>, Registry<?>> dynamic = new HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public <T> Optional<? extends Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<T> r = (Registry<T>) BuiltInRegistries.byKey((ResourceKey) key);
        if (r != null) return Optional.of(r);
        r = (Registry<T>) dynamic.get(key);
        if (r == null) {
            dynamic.put(key, r = new MappedRegistry<>((ResourceKey) key));
            // the class that fills this data-driven registry with the vanilla entries
            String filler = switch (key.identifier().getPath()) {
                case "enchantment" -> "net.minecraft.world.item.enchantment.Enchantments";
                case "damage_type" -> "net.minecraft.world.damagesource.DamageTypes";
                default -> null;
            };
            try {
                if (filler != null) Class.forName(filler, true, RegistryAccess.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }
        return Optional.of(r);
    }
}
