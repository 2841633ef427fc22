// Stand-in for the host (Minecraft/Fabric), not the host: the client's side of the game connection (a packet's listener type only).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {}
