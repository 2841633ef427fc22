// Stand-in for the host (Minecraft/Fabric), not the host: write side of saving (entities, block entities) into a tag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);
    void putBoolean(String key, boolean v);
    void putShort(String key, short v);
    void putInt(String key, int v);
    void putLong(String key, long v);
    void putFloat(String key, float v);
    void putDouble(String key, double v);
    void putString(String key, String v);
    ValueOutput child(String key);
}
