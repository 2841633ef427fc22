// Stand-in for the host (Minecraft/Fabric), not the host: the UUID codec (four ints, as the game saves them).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.IntArrayTag;
import java.util.UUID;

public final class UUIDUtil {
    public static final Codec<UUID> CODEC = Codec.of(u -> {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        return new IntArrayTag(new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }, t -> {
        if (!(t instanceof IntArrayTag(int[] a)) || a.length != 4) throw new IllegalArgumentException("Not a UUID: " + t);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    });
    private UUIDUtil() {}
}
