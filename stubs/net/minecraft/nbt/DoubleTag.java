// Stand-in for the host (Minecraft/Fabric), not the host: an NBT double.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public static DoubleTag valueOf(double v) { return new DoubleTag(v); }
    @Override public Number box() { return value; }
}
