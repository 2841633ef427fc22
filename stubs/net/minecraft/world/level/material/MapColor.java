// Stand-in for the host (Minecraft/Fabric), not the host: map colours.
package net.minecraft.world.level.material;

/**
 * Holds only fourteen map colours, each an id and a colour value, unlike the game's full table and
 * its colour-lookup methods.
 */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0), GRASS = new MapColor(1, 8368696), SAND = new MapColor(2, 16247203),
            FIRE = new MapColor(4, 16711680), METAL = new MapColor(6, 10987431), PLANT = new MapColor(7, 31744),
            CLAY = new MapColor(9, 10791096), DIRT = new MapColor(10, 9923917), STONE = new MapColor(11, 7368816),
            WATER = new MapColor(12, 4210943), WOOD = new MapColor(13, 9402184), COLOR_RED = new MapColor(28, 10040115),
            COLOR_BLACK = new MapColor(29, 1644825), NETHER = new MapColor(35, 7340544);
    public final int id, col;
    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
