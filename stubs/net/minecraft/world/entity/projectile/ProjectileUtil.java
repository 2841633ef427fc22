// Stand-in for the host (Minecraft/Fabric), not the host: finds the nearest entity a ray from start to end passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * Returns the entity nearest the ray start; unlike vanilla, entities sharing the shooter's root
 * vehicle get no lower priority.
 */
public final class ProjectileUtil {
    private ProjectileUtil() {}

    public static @Nullable EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            AABB bb = e.getBoundingBox().inflate(e.getPickRadius());
            Optional<Vec3> p = bb.clip(start, end);
            if (bb.contains(start)) { if (best >= 0) { hit = e; at = p.orElse(start); best = 0; } }
            else if (p.isPresent() && start.distanceToSqr(p.get()) < best) { hit = e; at = p.get(); best = start.distanceToSqr(at); }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
}
