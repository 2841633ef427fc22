// Stand-in for the host (Minecraft/Fabric), not the host: values with a stable serialized name.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;

public interface StringRepresentable {
    String getSerializedName();

    static <E extends Enum<E> & StringRepresentable> Codec<E> fromEnum(Supplier<E[]> values) {
        return Codec.STRING.xmap(s -> {
            for (E e : values.get()) if (e.getSerializedName().equals(s)) return e;
            throw new IllegalArgumentException("Unknown element name: " + s);
        }, StringRepresentable::getSerializedName);
    }
}
