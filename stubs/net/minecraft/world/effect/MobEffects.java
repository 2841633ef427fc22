// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla effects the mod uses, registered, as holders.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final Holder<MobEffect> SPEED = reg("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 0x33EBFF)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.speed"), 0.2, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> SLOWNESS = reg("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .addAttributeModifier(Attributes.MOVEMENT_SPEED, id("effect.slowness"), -0.15, Operation.ADD_MULTIPLIED_TOTAL));
    public static final Holder<MobEffect> STRENGTH = reg("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFC700)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.strength"), 3, Operation.ADD_VALUE));
    public static final Holder<MobEffect> REGENERATION = reg("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB)
            .ticking(50, (l, e, a) -> { if (e.getHealth() < e.getMaxHealth()) e.heal(1.0F); return true; }));
    public static final Holder<MobEffect> RESISTANCE = reg("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x9146F0));
    public static final Holder<MobEffect> HEALTH_BOOST = reg("health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF87D23)
            .addAttributeModifier(Attributes.MAX_HEALTH, id("effect.health_boost"), 4, Operation.ADD_VALUE));
    public static final Holder<MobEffect> ABSORPTION = reg("absorption", new AbsorptionMobEffect());
    public static final Holder<MobEffect> SLOW_FALLING = reg("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF3CFB9));
    public static final Holder<MobEffect> BLINDNESS = reg("blindness", new MobEffect(MobEffectCategory.HARMFUL, 0x1F1F23));
    public static final Holder<MobEffect> DARKNESS = reg("darkness", new MobEffect(MobEffectCategory.HARMFUL, 0x292721));
    public static final Holder<MobEffect> GLOWING = reg("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 0x94A061));
    public static final Holder<MobEffect> FIRE_RESISTANCE = reg("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0xFF9900));
    public static final Holder<MobEffect> WEAKNESS = reg("weakness", new MobEffect(MobEffectCategory.HARMFUL, 0x484D48)
            .addAttributeModifier(Attributes.ATTACK_DAMAGE, id("effect.weakness"), -4, Operation.ADD_VALUE));
    /**
     * Heals any entity when it starts, while Minecraft's instant health is instantaneous and harms
     * undead mobs instead of healing them.
     */
    public static final Holder<MobEffect> INSTANT_HEALTH = reg("instant_health", new MobEffect(MobEffectCategory.BENEFICIAL, 0xF82423)
            .onStart((e, a) -> e.heal(4 << a)));

    private static Identifier id(String p) { return Identifier.withDefaultNamespace(p); }
    private static Holder<MobEffect> reg(String name, MobEffect e) {
        return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, id(name), e);
    }

    /** Absorption: grants 4 extra hearts per level when it starts; the extra is lost when it ends. */
    static class AbsorptionMobEffect extends MobEffect {
        AbsorptionMobEffect() {
            super(MobEffectCategory.BENEFICIAL, 0x2552A5);
            addAttributeModifier(Attributes.MAX_ABSORPTION, id("effect.absorption"), 4, Operation.ADD_VALUE);
        }
        @Override public void onEffectStarted(net.minecraft.world.entity.LivingEntity e, int a) { e.setAbsorptionAmount(Math.max(e.getAbsorptionAmount(), 4.0F * (a + 1))); }
        @Override public void removeAttributeModifiers(net.minecraft.world.entity.LivingEntity e) { super.removeAttributeModifiers(e); e.setAbsorptionAmount(Math.min(e.getAbsorptionAmount(), e.getMaxAbsorption())); }
    }
}
