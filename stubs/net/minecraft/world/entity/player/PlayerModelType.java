// Stand-in for the host (Minecraft/Fabric), not the host: the two player arm models.
package net.minecraft.world.entity.player;

public enum PlayerModelType { WIDE, SLIM }
