// Stand-in for the host (Minecraft/Fabric), not the host: passive ageable mob (also the plain class of passive vanilla types the mod only names).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Animal extends AgeableMob {
    public Animal(EntityType<? extends Animal> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder withHealth(double hp) { return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, hp); }
}
