// Stand-in for the host (Minecraft/Fabric), not the host: a mob that gets angry at someone.
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

public interface NeutralMob {
    @Nullable EntityReference<LivingEntity> getPersistentAngerTarget();
    void setPersistentAngerTarget(@Nullable EntityReference<LivingEntity> target);
    default void stopBeingAngry() { setPersistentAngerTarget(null); if (this instanceof Mob m) m.setTarget(null); }
}
