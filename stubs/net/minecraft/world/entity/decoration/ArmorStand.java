// Stand-in for the host (Minecraft/Fabric), not the host: an armour stand (a LivingEntity without AI).
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.Level;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() { return LivingEntity.createLivingAttributes(); }
}
