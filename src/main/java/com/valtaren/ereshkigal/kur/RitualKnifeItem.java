/*
 * Two paths share the hasSoul filter: a hit path and a death hook. postHurtEnemy runs after the
 * normal weapon damage and takes a quarter of the target's maximum health straight off its current
 * health. Once the remainder reaches zero, it finishes the target through a player-attack damage
 * source. register() adds a server death listener that drops a soul vial when a player kills a
 * soul-bearing mob by a direct hit while holding the knife. It must be called once at startup,
 * because each call adds another listener.
 */
package com.valtaren.ereshkigal.kur;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.ereshkigal.KurArmy;
import com.valtaren.ereshkigal.Souls;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Ритуальный нож Эрешкигаль. Каждый удар по существу с душой снимает
 * четверть максимального здоровья, так что оно падает за {@code HITS}
 * удара. Душа убитого ножом выпадает в пузырьке.
 */
public class RitualKnifeItem extends Item {

    public static final int HITS = 4;

    public RitualKnifeItem(Properties properties) {
        super(properties);
    }

    /**
     * Only mobs can qualify. Players and other non-mob living entities return false, as do mobs
     * rejected by the Souls, KurArmy or KurRealm checks, and the Wither and Ender Dragon.
     */
    public static boolean hasSoul(LivingEntity e) {
        // Души, бездушные, миньоны, слуги Кура и боссы не в счёт
        if (!(e instanceof Mob m)) return false;
        if (Souls.isSoul(m) || Souls.isSoulless(m)
                || KurArmy.isMinion(m) || KurRealm.isServant(m)) return false;
        return m.getType() != EntityTypes.WITHER
                && m.getType() != EntityTypes.ENDER_DRAGON;
    }

    @Override
    public void postHurtEnemy(ItemStack stack, LivingEntity target,
                              LivingEntity attacker) {
        super.postHurtEnemy(stack, target, attacker);
        if (!(attacker instanceof ServerPlayer p)) return;
        if (!(target.level() instanceof ServerLevel sl)) return;
        // Skips targets that the regular weapon damage has already killed.
        if (!target.isAlive() || !hasSoul(target)) return;

        // Example with max health 20 and no weapon damage: 20 becomes 14.99, then 9.98, then 4.97,
        // then -0.04, so the fourth hit kills. Weapon damage on top can bring the kill sooner.
        float hp = target.getHealth() - target.getMaxHealth() / HITS - 0.01f;
        sl.sendParticles(ParticleTypes.SOUL, target.getX(),
                target.getY() + target.getBbHeight() * 0.6, target.getZ(),
                5, 0.2, 0.3, 0.2, 0.02);
        if (hp <= 0) {
            // Killing through damage rather than setHealth runs the normal death path with p as
            // both source and direct entity, which the listener in register needs before it drops
            // a vial.
            target.hurtServer(sl, sl.damageSources().playerAttack(p), Float.MAX_VALUE);
        } else {
            // setHealth skips the damage pipeline, so armour and resistance do not shrink the cut.
            target.setHealth(hp);
        }
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        builder.accept(Component.literal(L.t("§7Режет душу: любой падёт за " + HITS + " удара")));
        builder.accept(Component.literal(L.t("§7Душа убитого остаётся в пузырьке")));
        builder.accept(Component.literal(L.t("§8Подарок Эрешкигаль")));
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!(entity.level() instanceof ServerLevel sl)) return;
            if (!(source.getEntity() instanceof ServerPlayer p)) return;
            // Rejects kills made through projectiles or other indirect entities, even when the
            // player is their owner.
            if (source.getDirectEntity() != p) return;
            // The item is checked in the main hand at the moment of death, not as the item that
            // dealt the blow.
            if (!p.getMainHandItem().is(ValtaRen.RITUAL_KNIFE)) return;
            if (!hasSoul(entity)) return;

            // Душа убитого выпадает в пузырьке
            entity.spawnAtLocation(sl, new ItemStack(ValtaRen.SOUL_VIAL));
            sl.sendParticles(ParticleTypes.SOUL, entity.getX(),
                    entity.getY() + entity.getBbHeight() * 0.5, entity.getZ(),
                    12, 0.2, 0.3, 0.2, 0.03);
            sl.playSound((Entity) null, entity.getX(), entity.getY(), entity.getZ(),
                    SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1.0f, 1.3f);
        });
    }
}
