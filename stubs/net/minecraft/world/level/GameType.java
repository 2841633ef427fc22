// Stand-in for the host (Minecraft/Fabric), not the host: the game modes.
package net.minecraft.world.level;

import org.jspecify.annotations.Nullable;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
    public int getId() { return ordinal(); }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    public boolean isCreative() { return this == CREATIVE; }
    /**
     * Out-of-range ids wrap here (5 gives CREATIVE), whereas vanilla falls back to SURVIVAL.
     */
    public static GameType byId(int id) { return values()[Math.floorMod(id, 4)]; }
    public static @Nullable GameType byName(String n, @Nullable GameType d) {
        for (GameType g : values()) if (g.getName().equals(n)) return g;
        return d;
    }
}
