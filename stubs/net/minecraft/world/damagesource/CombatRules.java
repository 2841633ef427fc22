// Stand-in for the host (Minecraft/Fabric), not the host: vanilla armor and protection formulas.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public class CombatRules {
    public static float getDamageAfterAbsorb(LivingEntity victim, float damage, DamageSource source, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float g = Math.max(armor * 0.2F, Math.min(20.0F, armor - damage / f));
        return damage * (1.0F - g / 25.0F);
    }
    public static float getDamageAfterMagicAbsorb(float damage, float protection) {
        return damage * (1.0F - Math.max(0.0F, Math.min(20.0F, protection)) / 25.0F);
    }
}
