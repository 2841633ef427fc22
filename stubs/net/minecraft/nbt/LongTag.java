// Stand-in for the host (Minecraft/Fabric), not the host: an NBT long.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public static LongTag valueOf(long v) { return new LongTag(v); }
    @Override public Number box() { return value; }
}
