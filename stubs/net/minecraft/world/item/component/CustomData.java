// Stand-in for the host (Minecraft/Fabric), not the host: free-form tag data on a stack.
package net.minecraft.world.item.component;

import net.minecraft.nbt.CompoundTag;

public record CustomData(CompoundTag tag) {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public static CustomData of(CompoundTag t) { return new CustomData(t.copy()); }
    public boolean contains(String k) { return tag.contains(k); }
    public boolean isEmpty() { return tag.isEmpty(); }
}
