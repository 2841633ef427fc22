// Stand-in for the host (Minecraft/Fabric), not the host: a shape made of boxes (block-local coordinates 0..1).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    final List<AABB> boxes;
    VoxelShape(List<AABB> boxes) { this.boxes = boxes; }
    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }
    public VoxelShape move(BlockPos p) { return new VoxelShape(boxes.stream().map(a -> a.move(p)).toList()); }
}
