// Stand-in for the host (Minecraft/Fabric), not the host: entity size (width, height, eye height) and its bounding box.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
    public static EntityDimensions scalable(float w, float h) { return new EntityDimensions(w, h, h * 0.85F, false); }
    public static EntityDimensions fixed(float w, float h) { return new EntityDimensions(w, h, h * 0.85F, true); }
    public EntityDimensions scale(float f) { return fixed || f == 1.0F ? this : new EntityDimensions(width * f, height * f, eyeHeight * f, false); }
    public EntityDimensions withEyeHeight(float e) { return new EntityDimensions(width, height, e, fixed); }
    public AABB makeBoundingBox(Vec3 pos) { return makeBoundingBox(pos.x, pos.y, pos.z); }
    public AABB makeBoundingBox(double x, double y, double z) {
        double w = width / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + height, z + w);
    }
}
