// Stand-in for the host (Minecraft/Fabric), not the host: a skeleton (also stray, bogged, wither skeleton).
package net.minecraft.world.entity.monster.skeleton;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Skeleton extends AbstractSkeleton {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() { return Monster.withHealth(20.0); }
}
