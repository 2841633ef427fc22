// Stand-in for the host (Minecraft/Fabric), not the host: what caused a move.
package net.minecraft.world.entity;

public enum MoverType { SELF, PLAYER, PISTON, SHULKER_BOX, SHULKER }
