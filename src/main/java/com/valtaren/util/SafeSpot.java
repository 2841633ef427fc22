package com.valtaren.util;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Finds a spot near a point where an entity fits: no collision, no fluid,
 * and a sturdy floor underneath.
 */
public final class SafeSpot {
    private SafeSpot() {}

    /** Vertical offsets tried at each candidate column, nearest first. */
    private static final int[] DY = {0, 1, -1, 2, -2, 3, -3, 4, -4};

    /**
     * Safe standing position for {@code e} near {@code center}: tries rings of 16
     * candidates at several distances around {@code radius}, then the center column
     * itself. Returns null if nothing fits.
     */
    public static @Nullable Vec3 near(ServerLevel level, Entity e, Vec3 center, double radius) {
        var dims = e.getDimensions(e.getPose());
        double half = dims.width() * 0.5;
        // Rings in search order. The inner ring stays at least one block out, and the last ring
        // sits just past the entity's half-width. Radius 4 and width 0.6 give 4, 5.5, 2.5, 7, 1.3.
        double[] radii = {radius, radius + 1.5, Math.max(1.0, radius - 1.5), radius + 3.0, half + 1.0};
        // Candidate heights: center's y plus the offsets in DY.
        int baseY = (int) Math.floor(center.y);
        for (double r : radii) {
            for (int k = 0; k < 16; k++) {
                double ang = (k / 16.0) * Math.PI * 2;
                // Snapping to block centers means neighbouring angles on a small ring can hit the
                // same column and check it again.
                double x = Math.floor(center.x + Math.cos(ang) * r) + 0.5;
                double z = Math.floor(center.z + Math.sin(ang) * r) + 0.5;
                for (int dy : DY) {
                    Vec3 p = new Vec3(x, baseY + dy, z);
                    if (fits(level, e, p)) return p;
                }
            }
        }
        Vec3 own = new Vec3(center.x, baseY, center.z);
        return fits(level, e, own) ? own : null;
    }

    public static boolean fits(ServerLevel level, Entity e, Vec3 p) {
        var box = e.getDimensions(e.getPose()).makeBoundingBox(p);
        if (!level.noCollision(e, box)) return false;
        // Reject spots touching any fluid.
        if (level.getBlockStates(box.inflate(0.1))
                .anyMatch(s -> !s.getFluidState().isEmpty())) return false;
        // With p.y on a whole block, this is the block just under the feet.
        var floor = BlockPos.containing(p.x, p.y - 0.5, p.z);
        return level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP);
    }
}
