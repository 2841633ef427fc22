// Stand-in for the host (Minecraft/Fabric), not the host: a packet (here only recorded by the receiving connection).
package net.minecraft.network.protocol;

public interface Packet<T> {}
