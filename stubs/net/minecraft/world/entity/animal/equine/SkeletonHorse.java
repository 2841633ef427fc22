// Stand-in for the host (Minecraft/Fabric), not the host: a rideable horse kind.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class SkeletonHorse extends AbstractHorse {
    public SkeletonHorse(EntityType<? extends SkeletonHorse> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() { return createBaseHorseAttributes(); }
}
