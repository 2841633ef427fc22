// Stand-in for the host (Minecraft/Fabric), not the host: block state enum.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf { UPPER, LOWER }
