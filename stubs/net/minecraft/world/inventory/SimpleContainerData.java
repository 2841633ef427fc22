// Stand-in for the host (Minecraft/Fabric), not the host: container data over an int array.
package net.minecraft.world.inventory;

public class SimpleContainerData implements ContainerData {
    private final int[] ints;
    public SimpleContainerData(int n) { ints = new int[n]; }
    @Override public int get(int i) { return ints[i]; }
    @Override public void set(int i, int v) { ints[i] = v; }
    @Override public int getCount() { return ints.length; }
}
