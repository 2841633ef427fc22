// Stand-in for the host (Minecraft/Fabric), not the host: read side of loading (entities, block entities) from a tag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);
    Optional<ValueInput> child(String key);
    ValueInput childOrEmpty(String key);
    boolean getBooleanOr(String key, boolean d);
    int getShortOr(String key, short d);
    Optional<Integer> getInt(String key);
    int getIntOr(String key, int d);
    long getLongOr(String key, long d);
    float getFloatOr(String key, float d);
    double getDoubleOr(String key, double d);
    Optional<String> getString(String key);
    String getStringOr(String key, String d);
}
