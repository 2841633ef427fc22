// Stand-in for the host (Minecraft/Fabric), not the host: an NBT float.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public static FloatTag valueOf(float v) { return new FloatTag(v); }
    @Override public Number box() { return value; }
}
