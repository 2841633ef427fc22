// Stand-in for the host (Minecraft/Fabric), not the host: the type (key) of a data component, with its codec for saving.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

public final class DataComponentType<T> {
    private final Codec<T> codec;

    public DataComponentType(Codec<T> codec) { this.codec = codec; }
    public Codec<T> codec() { return codec; }
    public static <T> Builder<T> builder() { return new Builder<>(); }
    @Override public String toString() { return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this)); }

    public static final class Builder<T> {
        private Codec<T> codec;
        public Builder<T> persistent(Codec<T> c) { codec = c; return this; }
        public DataComponentType<T> build() { return new DataComponentType<>(codec); }
    }
}
