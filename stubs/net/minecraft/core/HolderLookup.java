// Stand-in for the host (Minecraft/Fabric), not the host: read access to registries.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import java.util.Optional;

public interface HolderLookup {
    interface Provider {
        <T> Optional<? extends Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);
        default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
            return this.<T>lookup(key).orElseThrow(() -> new IllegalStateException("Registry " + key.identifier() + " not found"));
        }
    }
}
