// Stand-in for the host (Minecraft/Fabric), not the host: plain navigation: walks straight at the target (a point or a moving entity) at the given speed.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    private @Nullable Entity targetEntity;
    private double tx, ty, tz, speed;
    private boolean active;
    public PathNavigation(Mob mob, Level level) { this.mob = mob; this.level = level; }
    /**
     * Always returns true here; the game returns false when it finds no path to the point.
     */
    public boolean moveTo(double x, double y, double z, double speed) {
        targetEntity = null; tx = x; ty = y; tz = z; this.speed = speed; active = true; return true;
    }
    public boolean moveTo(Entity e, double speed) {
        if (e.level() != mob.level()) return false;
        targetEntity = e; this.speed = speed; active = true; return true;
    }
    public void stop() { active = false; targetEntity = null; }
    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (!targetEntity.isAlive() || targetEntity.level() != mob.level()) { stop(); return; }
            tx = targetEntity.getX(); ty = targetEntity.getY(); tz = targetEntity.getZ();
        }
        double dx = tx - mob.getX(), dz = tz - mob.getZ();
        double reach = Math.max(0.5, mob.getBbWidth() / 2.0) + (targetEntity != null ? targetEntity.getBbWidth() / 2.0 + 0.5 : 0.0);
        if (dx * dx + dz * dz < reach * reach && Math.abs(ty - mob.getY()) < 1.5) { stop(); return; }
        // Heads straight for the target with no path search; the game follows a computed path
        // around obstacles.
        mob.getMoveControl().setWantedPosition(tx, ty, tz, speed);
    }
}
