/*
 * Splits a living mob into a frozen body and a floating copy of the same type, then kills the body
 * once the copy expires. rip() spawns the copy, tags it with SOUL and the body with SOULLESS, and
 * records both in RIPS, with the copy's UUID also kept in ACTIVE. Each server tick, tick()
 * advances every record. After SOUL_TICKS ticks it discards the copy and has finish() kill the
 * body. RIPS and ACTIVE live only in memory, while the tags persist, so the entity-load handler in
 * register() cleans up tagged entities that no running record covers.
 */
package com.valtaren.ereshkigal;

import com.valtaren.ValtaRen;
import com.valtaren.ereshkigal.kur.KurRealm;
import com.valtaren.medusa.Gorgon;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/**
 * §dОтделение души§r — из тела моба вырывается душа-копия: тело замирает, душа парит рядом,
 * пока не выйдет таймер, после чего душа исчезает, а тело добивается.
 */
public final class Souls {
    private Souls() {}

    /** Сколько тиков душа парит до добивания тела — 3 секунды. */
    public static final int SOUL_TICKS = 60;

    /** Метка сущности-души. */
    public static final AttachmentType<Boolean> SOUL = AttachmentRegistry.create(
            ValtaRen.id("soul"),
            b -> b.persistent(Codec.BOOL)
                    .syncWith(ByteBufCodecs.BOOL, AttachmentSyncPredicate.all()));

    /** Метка тела, из которого вырвана душа. */
    public static final AttachmentType<Boolean> SOULLESS = AttachmentRegistry.create(
            ValtaRen.id("soulless"),
            b -> b.persistent(Codec.BOOL));

    /**
     * ticks is a one-element array so the immutable record can still carry a counter that tick()
     * increments in place.
     */
    private record Rip(Mob body, Mob soul, @Nullable Entity killer, @Nullable ServerPlayer credit, int[] ticks) {}
    private static final List<Rip> RIPS = new ArrayList<>();
    /** Души текущих разрывов — остальные души при загрузке можно снимать. */
    private static final Set<UUID> ACTIVE = new HashSet<>();

    /**
     * getAttached yields null when the tag was never set, and Boolean.TRUE.equals turns that into
     * false.
     */
    public static boolean isSoul(Entity e) {
        return Boolean.TRUE.equals(e.getAttached(SOUL));
    }

    public static boolean isSoulless(Entity e) {
        return Boolean.TRUE.equals(e.getAttached(SOULLESS));
    }

    /** Душу можно вырвать только у живого обычного моба; боссы и существа мода исключены. */
    public static boolean canRip(LivingEntity e) {
        // Rejecting souls and soulless bodies keeps a mob from being split twice and keeps a soul
        // from being split again.
        if (!(e instanceof Mob m) || !m.isAlive() || isSoul(m) || isSoulless(m)) return false;
        if (Gorgon.isPetrified(m) || KurArmy.isMinion(m)) return false;
        if (KurRealm.cageOf(m) != null) return false;
        if (m.getType() == EntityTypes.WITHER || m.getType() == EntityTypes.ENDER_DRAGON) return false;
        // Существа этого мода не разрываются.
        if (m instanceof com.valtaren.entity.ValtaRenEntity
                || m instanceof com.valtaren.frank.FrankensteinEntity
                || m instanceof com.valtaren.medusa.MedusaEntity
                || m instanceof com.valtaren.medusa.PegasusEntity
                || m instanceof EreshkigalEntity) return false;
        return true;
    }

    /**
     * @param credit  игрок, которому засчитается смерть тела при добивании
     * @param killer  чей удар вырвал душу — задаёт сторону выхода души и источник урона
     */
    public static boolean rip(ServerLevel level, LivingEntity victim, @Nullable Entity killer,
                              @Nullable ServerPlayer credit) {
        if (!canRip(victim)) return false;
        Mob body = (Mob) victim;
        // The copy shares only the body's type; of the body's state, only the position, rotations
        // and baby flag set below carry over.
        Entity created = body.getType().create(level, EntitySpawnReason.TRIGGERED);
        // On a null or non-Mob result the method returns false before touching the body, so a
        // failed split leaves the mob unchanged.
        if (!(created instanceof Mob soul)) {
            if (created != null) created.discard();
            return false;
        }
        // Тело замирает: без AI, без движения, без звука — до добивания.
        body.setNoAi(true);
        body.setTarget(null);
        body.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
        body.setSilent(true);
        // SOULLESS is persistent, so a body saved mid-split is killed by the load handler when it
        // comes back.
        body.setAttached(SOULLESS, true);
        // Душа выходит за телом: по направлению от ударившего, иначе — за спиной тела.
        net.minecraft.world.phys.Vec3 back;
        // The check needs more than 0.1 blocks of separation, since normalizing a near-zero vector
        // gives no usable direction; killer at (0,0) and body at (3,4) gives back = (0.6, 0, 0.8).
        if (killer != null && killer.distanceToSqr(body) > 0.01) {
            back = new net.minecraft.world.phys.Vec3(body.getX() - killer.getX(), 0, body.getZ() - killer.getZ()).normalize();
        } else {
            // Falls back to the body's yaw: yaw 0 gives back = (0, 0, -1).
            float yr = body.yBodyRot * net.minecraft.util.Mth.DEG_TO_RAD;
            back = new net.minecraft.world.phys.Vec3(net.minecraft.util.Mth.sin(yr), 0, -net.minecraft.util.Mth.cos(yr));
        }
        // A mob 0.6 wide puts the copy 0.95 blocks from the body's centre.
        double dist = body.getBbWidth() + 0.35;
        soul.snapTo(body.getX() + back.x * dist, body.getY(), body.getZ() + back.z * dist,
                body.getYRot(), body.getXRot());
        soul.setYHeadRot(body.getYHeadRot());
        soul.yBodyRot = body.yBodyRot;
        if (body.isBaby()) soul.setBaby(true);
        soul.setNoAi(true);
        // Without gravity, the copy's height is set only by the setPos calls in tick().
        soul.setNoGravity(true);
        soul.noPhysics = true;       // душа проходит сквозь блоки
        soul.setPermanentlyInvulnerable(true);
        soul.setSilent(true);
        soul.setCanPickUpLoot(false);
        soul.setAttached(SOUL, true);
        // The UUID must be in ACTIVE before addFreshEntity, because adding fires ENTITY_LOAD, and
        // the handler there discards any SOUL-tagged entity missing from ACTIVE.
        ACTIVE.add(soul.getUUID());
        // Движение души ведём сами в tick().
        level.addFreshEntity(soul);
        RIPS.add(new Rip(body, soul, killer, credit, new int[]{0}));

        level.playSound(null, body.getX(), body.getY(), body.getZ(), SoundEvents.SOUL_ESCAPE.value(),
                SoundSource.HOSTILE, 2.0f, 0.8f);
        level.playSound(null, body.getX(), body.getY(), body.getZ(), SoundEvents.WARDEN_SONIC_CHARGE,
                SoundSource.HOSTILE, 0.6f, 1.8f);
        level.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL,
                body.getX(), body.getY() + body.getBbHeight() * 0.6, body.getZ(), 20, 0.3, 0.4, 0.3, 0.05);
        return true;
    }

    private static void tick() {
        Iterator<Rip> it = RIPS.iterator();
        while (it.hasNext()) {
            Rip r = it.next();
            // Pre-increment makes the first tick see t = 1, so the copy lasts exactly SOUL_TICKS
            // ticks.
            int t = ++r.ticks()[0];
            Mob body = r.body(), soul = r.soul();
            // If either entity is gone, or the body is no longer in a server level, the record
            // closes early, and the body is still killed when it remains.
            if (body.isRemoved() || soul.isRemoved() || !(body.level() instanceof ServerLevel sl)) {
                // Тело или душа пропали — закрываем разрыв и добиваем тело, если оно ещё здесь.
                ACTIVE.remove(soul.getUUID());
                soul.discard();
                it.remove();
                if (!body.isRemoved() && body.level() instanceof ServerLevel bl) finish(bl, body, r.killer(), r.credit());
                continue;
            }
            // Душа первые 12 тиков поднимается, затем опускается.
            double dy = t < 12 ? 0.035 : -0.045;
            soul.setPos(soul.getX(), soul.getY() + dy, soul.getZ());
            soul.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
            // Тело не смещается по горизонтали, может только падать.
            body.setDeltaMovement(0, Math.min(0.0, body.getDeltaMovement().y), 0);

            if (t % 3 == 0) {
                sl.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL,
                        soul.getX(), soul.getY() + soul.getBbHeight() * 0.5, soul.getZ(),
                        2, 0.25, 0.3, 0.25, 0.01);
                sl.sendParticles(net.minecraft.core.particles.ParticleTypes.SOUL_FIRE_FLAME,
                        body.getX(), body.getY() + 0.05, body.getZ(), 3,
                        body.getBbWidth() * 0.4, 0.0, body.getBbWidth() * 0.4, 0.0);
            }

            // Removal goes through the iterator so RIPS can shrink during the loop; finish() runs
            // after the record is gone.
            if (t >= SOUL_TICKS) {
                ACTIVE.remove(soul.getUUID());
                soul.discard();
                it.remove();
                finish(sl, body, r.killer(), r.credit());
            }
        }
    }

    /** Добивает тело после ухода души. */
    private static void finish(ServerLevel sl, Mob body, @Nullable Entity killer, @Nullable ServerPlayer credit) {
        // A body that has already died is left alone, so finish() is harmless to call twice.
        if (!body.isAlive()) return;
        body.setSilent(false);
        body.setPermanentlyInvulnerable(false);
        // Смерть засчитывается игроку, если он указан.
        if (credit != null) body.setLastHurtByPlayer(credit, 100);
        // A player killer gives a player-attack source, another living killer a mob-attack source,
        // and anything else, including null, magic damage.
        net.minecraft.world.damagesource.DamageSource src =
                killer instanceof Player p ? sl.damageSources().playerAttack(p)
                : killer instanceof LivingEntity le ? sl.damageSources().mobAttack(le)
                : sl.damageSources().magic();
        // Maximum damage normally kills outright; the next line covers bodies that survive it.
        body.hurtServer(sl, src, Float.MAX_VALUE);
        if (body.isAlive()) body.kill(sl);   // урон не убил — убиваем напрямую
        sl.sendParticles(net.minecraft.core.particles.ParticleTypes.SCULK_SOUL,
                body.getX(), body.getY() + 0.5, body.getZ(), 6, 0.3, 0.3, 0.3, 0.02);
    }

    /**
     * Must run exactly once, since each call adds another tick hook and another load handler.
     */
    public static void register() {
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(s -> tick());
        // Душа без текущего разрыва удаляется; тело без души добивается.
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Because ACTIVE is empty after a restart, every reloaded soul is discarded unless
            // KurRealm.cageOf or KurArmy.isMinion claims it. Soulless bodies are killed in a
            // deferred task with no killer or credit, so they take magic damage.
            if (isSoul(entity) && !ACTIVE.contains(entity.getUUID())
                    && KurRealm.cageOf(entity) == null && !KurArmy.isMinion(entity)) entity.discard();
            else if (isSoulless(entity) && entity instanceof Mob m)
                level.getServer().execute(() -> finish(level, m, null, null));
        });
    }
}
