/*
 * register connects every server hook for Medusa: petrification immunity, a rescue check before
 * lethal mob damage to a player, target marking with the Medusa or Ereshkigal book, per-tick chain
 * reels and Medusa head updates, and passing the owner's damaging hits on to nearby owned Medusas.
 * Gorgon's damage hook and the rescue hook are two separate ALLOW_DAMAGE listeners. Either one can
 * cancel damage by returning false.
 */
package com.valtaren.medusa;

import com.valtaren.ValtaRen;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.world.item.ItemStack;

/** События Медузы: спасение хозяина от смертельного удара, отметка цели книгой, тики цепей, атаки хозяина. */
public final class MedusaEvents {
    private MedusaEvents() {
    }

    public static void register() {
        Gorgon.register(); /* окаменелые не получают урона */
        /* смертельный удар моба по игроку: Медуза хозяина может его спасти */
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // Only damage whose causing entity is a mob and whose victim is a server player is
            // examined; everything else passes unchanged.
            if (!(entity instanceof net.minecraft.server.level.ServerPlayer p) || !(source.getEntity() instanceof net.minecraft.world.entity.Mob)) {
                return true;
            }
            if (p.isCreative()) {
                return true;
            }
            /* урон с учётом брони */
            float dmg = net.minecraft.world.damagesource.CombatRules.getDamageAfterAbsorb(
                    p, amount, source, p.getArmorValue(), (float) p.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.ARMOR_TOUGHNESS));
            // Resistance reduces the damage by 20% per level. Amplifier 0 multiplies by 0.8, and
            // amplifier 4 or higher is clamped to 0.
            var res = p.getEffect(net.minecraft.world.effect.MobEffects.RESISTANCE);
            if (res != null) {
                dmg *= Math.max(0, 1 - 0.2f * (res.getAmplifier() + 1)); /* сопротивление: −20% за уровень */
            }
            // Absorption counts as health here. With 6 health and 4 absorption, a hit of 9 is not
            // lethal and is let through.
            if (dmg < p.getHealth() + p.getAbsorptionAmount()) {
                return true; /* удар не смертелен */
            }
            // The first owned Medusa whose saveOwner returns true cancels the hit, and no later
            // Medusa is asked.
            for (var m : p.level().getEntities(ValtaRen.MEDUSA,
                    x -> x.isAlive() && x.isOwnedBy(p))) {
                if (m.saveOwner(p, (net.minecraft.world.entity.Mob) source.getEntity())) {
                    return false; /* Медуза спасла хозяина — урон отменён */
                }
            }
            return true;
        });
        /* книга Медузы или Эрешкигаль отмечает цель ударом и правым кликом */
        net.fabricmc.fabric.api.event.player.AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            ItemStack held = player.getItemInHand(hand);
            // Marking happens on attack, but PASS lets the attack itself go ahead. Each book
            // ignores its own kind of creature.
            if (!level.isClientSide() && player instanceof net.minecraft.server.level.ServerPlayer sp
                    && ((held.is(ValtaRen.MEDUSA_BOOK) && !(entity instanceof MedusaEntity))
                    || (held.is(ValtaRen.ERESHKIGAL_BOOK) && !(entity instanceof com.valtaren.ereshkigal.EreshkigalEntity)))) {
                com.valtaren.menu.ProteaMenus.markTarget(sp, entity);
            }
            return net.minecraft.world.InteractionResult.PASS;
        });
        net.fabricmc.fabric.api.event.player.UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            ItemStack held = player.getItemInHand(hand);
            boolean medusaBook = held.is(ValtaRen.MEDUSA_BOOK) && !(entity instanceof MedusaEntity);
            boolean ereshBook = held.is(ValtaRen.ERESHKIGAL_BOOK) && !(entity instanceof com.valtaren.ereshkigal.EreshkigalEntity);
            // With a book in hand, SUCCESS is returned on both sides, which consumes the
            // interaction. The entity's own right-click behavior therefore does not run.
            if (!medusaBook && !ereshBook) {
                return net.minecraft.world.InteractionResult.PASS;
            }
            /* цель отмечается только на сервере */
            if (!level.isClientSide() && player instanceof net.minecraft.server.level.ServerPlayer sp) {
                com.valtaren.menu.ProteaMenus.markTarget(sp, entity);
            }
            return net.minecraft.world.InteractionResult.SUCCESS;
        });
        /* каждый тик: тяга цепей и голова Медузы */
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Reels are stepped before the head is updated in each tick.
            MedusaChainsItem.tickReels();
            MedusaHeadItem.tick(server);
        });
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, dmg, blocked) -> {
            // Only hits by a server player that dealt positive damage are passed on, and only to
            // that player's living Medusas within 32 blocks.
            if (source.getEntity() instanceof net.minecraft.server.level.ServerPlayer owner && !(dmg <= 0)) {
                for (MedusaEntity m : owner.level().getEntities(ValtaRen.MEDUSA,
                        x -> x.isAlive() && x.isOwnedBy(owner) && x.distanceTo(owner) < 32)) {
                    m.onOwnerAttacked(owner, entity);
                }
            }
        });
    }
}
