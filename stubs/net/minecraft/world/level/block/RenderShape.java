// Stand-in for the host (Minecraft/Fabric), not the host: how a block is drawn.
package net.minecraft.world.level.block;

public enum RenderShape { INVISIBLE, MODEL }
