// Stand-in for the host (Minecraft/Fabric), not the host: a chunk column position (16x16).
package net.minecraft.world.level;


public record ChunkPos(int x, int z) {
    public static long asLong(int x, int z) { return (long) x & 4294967295L | ((long) z & 4294967295L) << 32; }
}
