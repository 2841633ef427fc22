// Stand-in for the host (Minecraft/Fabric), not the host: a clientbound game packet (a plain record).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet<Object> {}
