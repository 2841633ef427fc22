// Stand-in for the host (Minecraft/Fabric), not the host: int values a menu shows (progress, fuel...).
package net.minecraft.world.inventory;

public interface ContainerData {
    int get(int index);
    void set(int index, int value);
    int getCount();
}
