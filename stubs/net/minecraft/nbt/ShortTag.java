// Stand-in for the host (Minecraft/Fabric), not the host: an NBT short.
package net.minecraft.nbt;

public record ShortTag(short value) implements NumericTag {
    public static ShortTag valueOf(short v) { return new ShortTag(v); }
    @Override public Number box() { return value; }
}
