// Stand-in for the host (Minecraft/Fabric), not the host: the direction of a neighbour update (kept opaque here).
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {}
}
