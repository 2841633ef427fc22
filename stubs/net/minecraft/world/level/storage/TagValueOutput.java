// Stand-in for the host (Minecraft/Fabric), not the host: ValueOutput over a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;

/**
 * Writes straight into one CompoundTag, which buildResult returns; unlike the game,
 * createWithoutContext takes no problem reporter.
 */
public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;
    private TagValueOutput(CompoundTag tag) { this.tag = tag; }
    public static TagValueOutput createWithoutContext() { return new TagValueOutput(new CompoundTag()); }
    public CompoundTag buildResult() { return tag; }

    @Override public <T> void store(String key, Codec<T> codec, T value) { tag.store(key, codec, value); }
    @Override public void putBoolean(String key, boolean v) { tag.putBoolean(key, v); }
    @Override public void putShort(String key, short v) { tag.putShort(key, v); }
    @Override public void putInt(String key, int v) { tag.putInt(key, v); }
    @Override public void putLong(String key, long v) { tag.putLong(key, v); }
    @Override public void putFloat(String key, float v) { tag.putFloat(key, v); }
    @Override public void putDouble(String key, double v) { tag.putDouble(key, v); }
    @Override public void putString(String key, String v) { tag.putString(key, v); }
    @Override public ValueOutput child(String key) { CompoundTag c = new CompoundTag(); tag.put(key, c); return new TagValueOutput(c); }
}
