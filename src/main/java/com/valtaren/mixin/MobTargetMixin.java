package com.valtaren.mixin;

import com.valtaren.ereshkigal.KurArmy;
import com.valtaren.ereshkigal.Souls;
import com.valtaren.ereshkigal.UnderworldPeace;
import com.valtaren.ereshkigal.kur.KurRealm;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class MobTargetMixin {

    /**
     * Ghost minions and souls ignore the sun: they don't burn up.
     */
    @Inject(method = "burnUndead", at = @At("HEAD"), cancellable = true)
    private void valtaren$ghostsDontBurn(CallbackInfo ci) {
        // The cast goes through Object because the compiler does not treat the mixin class as a
        // Mob.
        Mob self = (Mob) (Object) this;
        if (KurArmy.isMinion(self) || Souls.isSoul(self)) ci.cancel();
    }

    /**
     * Underworld peace: a mob gets no target while the peace or the Kur army
     * forbids it, or while the mob is held in a Kur cage.
     */
    @Inject(method = "asValidTarget", at = @At("HEAD"), cancellable = true)
    private void valtaren$underworldPeace(LivingEntity target,
                                            CallbackInfoReturnable<LivingEntity> cir) {
        // A null target is left to the vanilla check. Any one of the three conditions is enough to
        // drop the target.
        if (target != null && (UnderworldPeace.blocks((Mob) (Object) this, target)
                || KurArmy.forbids((Mob) (Object) this, target)
                || KurRealm.cageOf((Mob) (Object) this) != null)) {
            // Returning null cancels the vanilla method and leaves the mob with no valid target.
            cir.setReturnValue(null);
        }
    }
}
