// Stand-in for the host (Minecraft/Fabric), not the host: read access to blocks; clip() marches a ray through them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import java.util.Optional;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

public interface BlockGetter {
    @Nullable BlockEntity getBlockEntity(BlockPos pos);
    BlockState getBlockState(BlockPos pos);
    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(); }

    /** Voxel walk (Amanatides-Woo) from the start to the end; the first block or fluid shape hit wins. */
    default BlockHitResult clip(ClipContext c) {
        Vec3 from = c.getFrom(), to = c.getTo();
        Vec3 d = to.subtract(from);
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int ex = (int) Math.floor(to.x), ey = (int) Math.floor(to.y), ez = (int) Math.floor(to.z);
        int sx = (int) Math.signum(d.x), sy = (int) Math.signum(d.y), sz = (int) Math.signum(d.z);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / d.x), tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / d.y), tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / d.z);
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.x : from.x - x);
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.y : from.y - y);
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.z : from.z - z);
        // The walk gives up after 4096 cells, a cap vanilla's block traversal does not have.
        for (int n = 0; n < 4096; n++) {
            BlockPos p = new BlockPos(x, y, z);
            BlockHitResult hit = clipIn(c, p, from, to);
            if (hit != null) return hit;
            if (x == ex && y == ey && z == ez) break;
            if (tmx < tmy && tmx < tmz) { if (tmx > 1) break; x += sx; tmx += tdx; }
            else if (tmy < tmz) { if (tmy > 1) break; y += sy; tmy += tdy; }
            else { if (tmz > 1) break; z += sz; tmz += tdz; }
        }
        return BlockHitResult.miss(to, Direction.getApproximateNearest(-d.x, -d.y, -d.z), BlockPos.containing(to));
    }
    private @Nullable BlockHitResult clipIn(ClipContext c, BlockPos p, Vec3 from, Vec3 to) {
        BlockState s = getBlockState(p);
        BlockHitResult best = null;
        double bd = Double.MAX_VALUE;
        for (VoxelShape shape : new VoxelShape[]{c.getBlockShape(s, this, p), c.getFluidShape(getFluidState(p), this, p)}) {
            for (AABB box : shape.toAabbs()) {
                AABB b = box.move(p);
                Optional<Vec3> h = b.clip(from, to);
                if (h.isEmpty() || h.get().distanceToSqr(from) >= bd) continue;
                Vec3 v = h.get();
                bd = v.distanceToSqr(from);
                boolean inside = b.contains(from);
                Direction f = Math.abs(v.x - b.minX) < 1e-7 ? Direction.WEST : Math.abs(v.x - b.maxX) < 1e-7 ? Direction.EAST
                        : Math.abs(v.y - b.minY) < 1e-7 ? Direction.DOWN : Math.abs(v.y - b.maxY) < 1e-7 ? Direction.UP
                        : Math.abs(v.z - b.minZ) < 1e-7 ? Direction.NORTH : Direction.SOUTH;
                best = new BlockHitResult(v, f, p, inside);
            }
        }
        return best;
    }
}
