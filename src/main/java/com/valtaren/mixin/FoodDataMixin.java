/*
 * Mixin into FoodData that remembers the server player handed to tick and reuses that player when
 * exhaustion is added and when food is eaten. Both hooks check Planet.isOnPlanet against the
 * remembered player. Until tick has run once, the owner is null and both hooks leave vanilla
 * behaviour untouched.
 */
package com.valtaren.mixin;

import com.valtaren.world.Planet;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** На планете голод тратится в 2 раза медленнее: exhaustion умножается на 0.5. */
@Mixin(FoodData.class)
public abstract class FoodDataMixin {

    /**
     * Held per FoodData instance and overwritten on every tick; it is null before the first tick.
     */
    @Unique
    private ServerPlayer valtaren$owner;

    @Inject(method = "tick", at = @At("HEAD"))
    private void valtaren$rememberOwner(ServerPlayer player, CallbackInfo ci) {
        valtaren$owner = player;
    }

    @ModifyVariable(method = "addExhaustion", at = @At("HEAD"), argsOnly = true)
    private float valtaren$halfExhaustion(float amount) {
        ServerPlayer p = valtaren$owner;
        // For example, an incoming 0.1 becomes 0.05 on the planet and stays 0.1 elsewhere or while
        // the owner is unknown.
        return p != null && Planet.isOnPlanet(p) ? amount * 0.5f : amount;
    }

    /** На планете любая еда даёт Регенерацию на 10 секунд. */
    @Inject(method = "eat(Lnet/minecraft/world/food/FoodProperties;)V", at = @At("HEAD"))
    private void valtaren$planetRegen(FoodProperties food, CallbackInfo ci) {
        ServerPlayer p = valtaren$owner;
        // The hook runs at HEAD, so the effect is applied before the vanilla eat logic.
        if (p != null && Planet.isOnPlanet(p)) p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200));
    }
}
