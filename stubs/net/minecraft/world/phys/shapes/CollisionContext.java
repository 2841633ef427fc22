// Stand-in for the host (Minecraft/Fabric), not the host: who asks for a collision shape.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public interface CollisionContext {
    static CollisionContext empty() { return () -> null; }
    static CollisionContext of(Entity e) { return () -> e; }
    @Nullable Entity getEntity();
}
