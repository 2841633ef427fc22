package com.valtaren.ereshkigal;

import com.valtaren.summon.ServantMemory;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;

/**
 * §dПокров Эрешкигаль§r — нежить и обитатели Незера не нападают на игрока, пока жива его Эрешкигаль.
 * Мобы, которых игрок сам ударил, из-под покрова выходят.
 */
public final class UnderworldPeace {
    private UnderworldPeace() {}

    /** Обитатели Незера, на которых действует покров. */
    private static final java.util.Set<net.minecraft.world.entity.EntityType<?>> NETHER = java.util.Set.of(
            EntityTypes.BLAZE, EntityTypes.GHAST, EntityTypes.MAGMA_CUBE, EntityTypes.PIGLIN,
            EntityTypes.PIGLIN_BRUTE, EntityTypes.HOGLIN, EntityTypes.ZOGLIN, EntityTypes.ZOMBIFIED_PIGLIN,
            EntityTypes.WITHER_SKELETON, EntityTypes.STRIDER);

    /**
     * Rebuilt from scratch every 100 ticks, so players who leave drop out within 5 seconds.
     */
    private static final java.util.Set<java.util.UUID> PROTECTED = new java.util.HashSet<>();
    /** Игрок → мобы, которых он сам ударил: их покров не сдерживает. */
    private static final java.util.Map<java.util.UUID, java.util.Set<java.util.UUID>> PROVOKED = new java.util.HashMap<>();

    /** Действует ли покров на этого моба. */
    public static boolean isSubject(Mob m) {
        net.minecraft.world.entity.EntityType<?> t = m.getType();
        // The Wither is undead but is explicitly left out.
        if (t == EntityTypes.WITHER) return false; // иссушитель покрову не подчиняется
        return m.is(EntityTypeTags.UNDEAD) || NETHER.contains(t);
    }

    /** Находится ли игрок под покровом. */
    public static boolean isProtected(LivingEntity p) {
        return PROTECTED.contains(p.getUUID());
    }

    /** Бережётся ли цель от этого моба прямо сейчас (моб не из спровоцированных). */
    public static boolean blocks(Mob m, LivingEntity target) {
        // Only server players are shielded; any other target always returns false.
        if (!(target instanceof ServerPlayer p) || !PROTECTED.contains(p.getUUID()) || !isSubject(m)) return false;
        java.util.Set<java.util.UUID> pr = PROVOKED.get(p.getUUID());
        return pr == null || !pr.contains(m.getUUID());
    }

    /** Спровоцировал ли владелец этого моба. */
    public static boolean isProvoked(Mob m, LivingEntity owner) {
        java.util.Set<java.util.UUID> pr = PROVOKED.get(owner.getUUID());
        return pr != null && pr.contains(m.getUUID());
    }

    /** Пересчёт покрова игрока по тому, жива ли его Эрешкигаль. */
    public static void refresh(net.minecraft.server.MinecraftServer server, java.util.UUID player) {
        if (ServantMemory.isAlive(server, player, "ereshkigal")) PROTECTED.add(player);
        else { PROTECTED.remove(player); PROVOKED.remove(player); }
    }

    private static void calm(Mob m, ServerPlayer p) {
        if (m.getTarget() == p) m.setTarget(null);
        // Цель может храниться и в памяти мозга: сбрасываем ATTACK_TARGET и ANGRY_AT.
        net.minecraft.world.entity.ai.Brain<?> brain = m.getBrain();
        // getMemoryInternal returns null when the brain has no such memory module, hence the null
        // check.
        Optional<LivingEntity> atk = brain.getMemoryInternal(net.minecraft.world.entity.ai.memory.MemoryModuleType.ATTACK_TARGET);
        if (atk != null && atk.orElse(null) == p) brain.eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.ATTACK_TARGET);
        Optional<java.util.UUID> angry = brain.getMemoryInternal(net.minecraft.world.entity.ai.memory.MemoryModuleType.ANGRY_AT);
        if (angry != null && p.getUUID().equals(angry.orElse(null))) brain.eraseMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.ANGRY_AT);
        if (m instanceof NeutralMob nm && nm.getPersistentAngerTarget() != null
                && p.getUUID().equals(nm.getPersistentAngerTarget().getUUID())) nm.stopBeingAngry();
    }

    public static void register() {
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_SERVER_TICK.register(server -> {
            long now = server.overworld().getGameTime();
            // Clearing and refilling happen in the same tick, so no check sees an empty set in
            // between.
            if (now % 100 == 0) {
                PROTECTED.clear();
                for (ServerPlayer p : server.getPlayerList().getPlayers()) refresh(server, p.getUUID());
            }
            // Every 4 ticks, nearby mobs within 48 blocks on each side drop the player as their
            // target.
            if (now % 4 == 0 && !PROTECTED.isEmpty()) {
                for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                    if (!PROTECTED.contains(p.getUUID())) continue;
                    for (Mob m : p.level().getEntitiesOfClass(Mob.class, p.getBoundingBox().inflate(48),
                            x -> x.isAlive() && blocks(x, p))) calm(m, p);
                }
            }
        });
        // Удар защищённого игрока лишает его покрова от этого моба.
        net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents.AFTER_DAMAGE.register(
                (entity, source, base, taken, blocked) -> {
            if (!(entity instanceof Mob m)) return;
            // getEntity is the responsible entity, so a player's projectile also provokes.
            net.minecraft.world.entity.Entity attacker = source.getEntity();
            // A hit is recorded only while the player is protected and the mob is subject to the
            // veil.
            if (attacker instanceof ServerPlayer p && PROTECTED.contains(p.getUUID()) && isSubject(m))
                PROVOKED.computeIfAbsent(p.getUUID(), k -> new java.util.HashSet<>()).add(m.getUUID());
        });
    }
}
