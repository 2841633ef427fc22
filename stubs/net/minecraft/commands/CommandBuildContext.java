// Stand-in for the host (Minecraft/Fabric), not the host: registry access for building commands.
package net.minecraft.commands;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import java.util.Optional;

public interface CommandBuildContext extends HolderLookup.Provider {
    static CommandBuildContext simple() { return RegistryAccess.INSTANCE::lookup; }
    static CommandBuildContext simple(HolderLookup.Provider p) { return p::lookup; }
    @Override <T> Optional<? extends Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> key);
}
