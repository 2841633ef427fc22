package com.valtaren.frank;

import com.valtaren.ValtaRen;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;

/**
 * Связка Френка с миром грозы.
 * <p>
 * {@code ENTITY_LOAD} - естественная молния отдаётся ближайшему Френку
 *   со стержнем.
 * <p>
 * {@code AFTER_DAMAGE} - владельца атаковали: Френки владельца
 *   узнают об обидчике.
 */
public final class FrankEvents {

    private FrankEvents() {}

    public static void register() {
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (!(entity instanceof LightningBolt bolt)) return;
            // Свою молнию Френк уже учёл - повторно не ловим
            if (FrankensteinEntity.OWN_BOLTS.remove(bolt)) return;
            // Молнии, вызванные кем-то, не трогаем
            if (bolt.getCause() != null) return;

            // Ближайший живой Френк со стержнем в радиусе 48 блоков
            FrankensteinEntity best = null;
            // Squared distances avoid a square root (48 * 48 = 2304). The strict < keeps the first
            // Frank found when two are equally near.
            double bd = 48.0 * 48.0;
            for (FrankensteinEntity f : level.getEntities(ValtaRen.FRANKENSTEIN,
                    f -> f.isAlive() && f.hasRod())) {
                double d = f.distanceToSqr(bolt);
                if (d < bd) { bd = d; best = f; }
            }
            if (best != null) best.catchBolt(level, bolt);
        });

        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, base, dmg, blocked) -> {
            if (!(entity instanceof ServerPlayer owner)) return;
            // Damage with no living source entity is ignored. Every Frank the owner has in this
            // level is told, however far away.
            if (!(source.getEntity() instanceof LivingEntity attacker)) return;
            for (FrankensteinEntity f : owner.level().getEntities(
                    ValtaRen.FRANKENSTEIN, f -> f.isOwnedBy(owner))) {
                f.onOwnerAttacked(owner, attacker);
            }
        });
    }
}
