// Stand-in for the host (Minecraft/Fabric), not the host: walks a mob toward a wanted position (or strafes) at a speed relative to its movement speed attribute.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected float strafeForwards, strafeRight;
    protected Operation operation = Operation.WAIT;
    public MoveControl(Mob mob) { this.mob = mob; }
    public double getWantedX() { return wantedX; }
    public double getWantedY() { return wantedY; }
    public double getWantedZ() { return wantedZ; }
    public void setWantedPosition(double x, double y, double z, double speed) {
        wantedX = x; wantedY = y; wantedZ = z; speedModifier = speed;
        if (operation != Operation.JUMPING) operation = Operation.MOVE_TO;
    }
    public void strafe(float forwards, float right) { operation = Operation.STRAFE; strafeForwards = forwards; strafeRight = right; speedModifier = 0.25; }
    public void tick() {
        float base = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        // The strafe is applied as given; the game first checks the block the mob would step onto
        // and cancels the strafe if it cannot walk there.
        if (operation == Operation.STRAFE) {
            mob.setSpeed(base);
            mob.zza = strafeForwards;
            mob.xxa = strafeRight;
            operation = Operation.WAIT;
        } else if (operation == Operation.MOVE_TO) {
            operation = Operation.WAIT;
            double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) { mob.zza = 0.0F; return; }
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
            // Faces the target at once; the game turns the mob at most 90 degrees per tick toward
            // it.
            mob.setYRot(yaw);
            mob.yBodyRot = yaw;
            mob.setSpeed(base);
            mob.zza = base;
            mob.xxa = 0.0F;
            if (dy > 0.6 && dx * dx + dz * dz < Math.max(1.0F, mob.getBbWidth()) || mob.horizontalCollision && mob.onGround()) {
                mob.getJumpControl().jump();
                operation = Operation.JUMPING;
            }
        } else if (operation == Operation.JUMPING) {
            mob.setSpeed(base);
            mob.zza = base;
            if (mob.onGround()) operation = Operation.WAIT;
        } else mob.zza = 0.0F;
    }
}
