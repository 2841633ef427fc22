// Stand-in for the host (Minecraft/Fabric), not the host: a byte buffer that also knows the registries.
package net.minecraft.network;

import net.minecraft.core.RegistryAccess;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
}
