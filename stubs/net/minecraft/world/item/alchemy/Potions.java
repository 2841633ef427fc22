// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla potions the mod and its brewing use, with vanilla ids.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.*;

public class Potions {
    public static final Holder<Potion> WATER = reg("water", "water"), AWKWARD = reg("awkward", "awkward"),
            HEALING = reg("healing", "healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1)),
            STRONG_HEALING = reg("strong_healing", "healing", new MobEffectInstance(MobEffects.INSTANT_HEALTH, 1, 1)),
            REGENERATION = reg("regeneration", "regeneration", new MobEffectInstance(MobEffects.REGENERATION, 900)),
            LONG_REGENERATION = reg("long_regeneration", "regeneration", new MobEffectInstance(MobEffects.REGENERATION, 1800)),
            STRONG_REGENERATION = reg("strong_regeneration", "regeneration", new MobEffectInstance(MobEffects.REGENERATION, 450, 1)),
            STRENGTH = reg("strength", "strength", new MobEffectInstance(MobEffects.STRENGTH, 3600));

    private static Holder<Potion> reg(String id, String name, MobEffectInstance... e) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, Identifier.withDefaultNamespace(id), new Potion(name, e));
    }
}
