// Stand-in for the host (Minecraft/Fabric), not the host: read access to a level (heights, light, collisions).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

public interface LevelReader extends BlockGetter {
    int getMinY();
    int getHeight();
    default int getMaxY() { return getMinY() + getHeight() - 1; }
    boolean isClientSide();
    DimensionType dimensionType();
    int getMaxLocalRawBrightness(BlockPos pos);
    default boolean isOutsideBuildHeight(int y) { return y < getMinY() || y > getMaxY(); }
    default boolean isOutsideBuildHeight(BlockPos p) { return isOutsideBuildHeight(p.getY()); }
    default boolean isEmptyBlock(BlockPos p) { return getBlockState(p).isAir(); }

    /** Topmost y + 1 whose block the heightmap kind counts, from the blocks themselves. */
    default int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(x, 0, z);
        for (int y = getMaxY(); y >= getMinY(); y--) if (type.isOpaque().test(getBlockState(p.set(x, y, z)))) return y + 1;
        return getMinY();
    }
    /**
     * Unlike the game, which decides this from the sky light at the position, this scans upward,
     * and only a solid-render or liquid block above counts as cover.
     */
    default boolean canSeeSky(BlockPos p) {
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos(p.getX(), 0, p.getZ());
        for (int y = p.getY() + 1; y <= getMaxY(); y++) {
            BlockState s = getBlockState(m.set(p.getX(), y, p.getZ()));
            if (s.isSolidRender() || s.liquid()) return false;
        }
        return true;
    }

    default Stream<BlockState> getBlockStates(AABB box) {
        List<BlockState> l = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ), Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ)))
            l.add(getBlockState(p));
        return l.stream();
    }
    /** World-space collision shapes of the blocks the box touches. */
    default Iterable<VoxelShape> getBlockCollisions(@Nullable Entity e, AABB box) {
        List<VoxelShape> l = new ArrayList<>();
        CollisionContext ctx = e == null ? CollisionContext.empty() : CollisionContext.of(e);
        for (BlockPos p : BlockPos.betweenClosed(Mth.floor(box.minX - 1e-7) , Mth.floor(box.minY - 1e-7) - 1, Mth.floor(box.minZ - 1e-7), Mth.floor(box.maxX + 1e-7), Mth.floor(box.maxY + 1e-7), Mth.floor(box.maxZ + 1e-7))) {
            VoxelShape s = getBlockState(p).getCollisionShape(this, p, ctx);
            if (!s.isEmpty()) l.add(s.move(p));
        }
        return l;
    }
    /**
     * Only blocks are checked here: unlike the game, entity collisions and the world border are
     * not.
     */
    default boolean noCollision(@Nullable Entity e, AABB box) {
        for (VoxelShape s : getBlockCollisions(e, box)) for (AABB b : s.toAabbs()) if (b.intersects(box)) return false;
        return true;
    }
    default boolean noCollision(AABB box) { return noCollision(null, box); }
}
