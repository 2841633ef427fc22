// Stand-in for the host (Minecraft/Fabric), not the host: NBT numbers (byte, int, long, float, double).
package net.minecraft.nbt;

import java.util.Optional;

public sealed interface NumericTag extends Tag permits ByteTag, ShortTag, IntTag, LongTag, FloatTag, DoubleTag {
    Number box();
    @Override default Optional<Number> asNumber() { return Optional.of(box()); }
    @Override default Tag copy() { return this; }
}
