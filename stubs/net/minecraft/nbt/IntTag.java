// Stand-in for the host (Minecraft/Fabric), not the host: an NBT int.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public static IntTag valueOf(int v) { return new IntTag(v); }
    @Override public Number box() { return value; }
}
