// Stand-in for the host (Minecraft/Fabric), not the host: ValueInput over a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.nbt.CompoundTag;

/**
 * Reads values straight from one CompoundTag; unlike the game, create takes only the tag, with no
 * problem reporter or registry lookup.
 */
public class TagValueInput implements ValueInput {
    private final CompoundTag tag;
    private TagValueInput(CompoundTag tag) { this.tag = tag; }
    public static ValueInput create(CompoundTag tag) { return new TagValueInput(tag); }

    @Override public <T> Optional<T> read(String key, Codec<T> codec) { return tag.read(key, codec); }
    @Override public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(TagValueInput::new); }
    @Override public ValueInput childOrEmpty(String key) { return new TagValueInput(tag.getCompoundOrEmpty(key)); }
    @Override public boolean getBooleanOr(String key, boolean d) { return tag.getBooleanOr(key, d); }
    @Override public int getShortOr(String key, short d) { return tag.getShortOr(key, d); }
    @Override public Optional<Integer> getInt(String key) { return tag.getInt(key); }
    @Override public int getIntOr(String key, int d) { return tag.getIntOr(key, d); }
    @Override public long getLongOr(String key, long d) { return tag.getLongOr(key, d); }
    @Override public float getFloatOr(String key, float d) { return tag.getFloatOr(key, d); }
    @Override public double getDoubleOr(String key, double d) { return tag.getDoubleOr(key, d); }
    @Override public Optional<String> getString(String key) { return tag.getString(key); }
    @Override public String getStringOr(String key, String d) { return tag.getStringOr(key, d); }
}
