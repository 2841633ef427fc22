package com.valtaren.ereshkigal;

import com.valtaren.ValtaRen;
import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ereshkigal.kur.KurRealm;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.medusa.MedusaEntity;
import com.valtaren.medusa.PegasusEntity;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.Mth;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.animal.equine.SkeletonHorse;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Ereshkigal's army of the dead.
 *
 * <p>The soul items (soul sand, soul torches, soul lanterns) a player carries decide how many
 * undead minions rise out of the ground around them (clamped to 3..9): zombies, zombie villagers,
 * skeletons, zombified piglins, and now and then a skeleton horse with an enchanted skeleton rider.
 *
 * <p>A minion only fights what is hostile to its side: something that targets or is angry at the
 * owner, the leader or a minion, something that recently hurt one of them, or something the owner
 * or an Ereshkigal leader is fighting. Everything else it leaves alone. Minions don't burn in
 * daylight and sink back into the ground when their time runs out or their owner and leader are gone.
 */
public final class KurArmy {
    private KurArmy() {}


    /** Minions are how many soul items you're carrying, clamped to MIN..MAX. */
    public static final int MIN = 3;
    public static final int MAX = 9;
    /** Ticks a minion lasts. */
    public static final int LIFE = 30 * 60;
    /** Ticks before you can summon again. */
    public static final int COOLDOWN = 30 * 20;
    /** Ticks a rising minion spends rooting itself out of the ground. */
    private static final int RISE = 30;


    /** The owning player's UUID on a minion. */
    public static final AttachmentType<UUID> OWNER = AttachmentRegistry.create(
            ValtaRen.id("kur_owner"), b -> b.persistent(UUIDUtil.CODEC));
    /** Game tick past which the minion sinks back into the ground. */
    public static final AttachmentType<Long> UNTIL = AttachmentRegistry.create(
            ValtaRen.id("kur_until"), b -> b.persistent(Codec.LONG));
    /** Optional leading entity (e.g. Ereshkigal) this minion follows and defends. */
    public static final AttachmentType<UUID> LEADER = AttachmentRegistry.create(
            ValtaRen.id("kur_leader"), b -> b.persistent(UUIDUtil.CODEC));


    public static boolean isMinion(@Nullable Entity e) {
        return e != null && e.getAttached(OWNER) != null;
    }

    public static @Nullable UUID ownerOf(@Nullable Entity e) {
        return e == null ? null : e.getAttached(OWNER);
    }

    /** Same side: the owner, the owner's minions and pets, and the mod's own bosses and creatures. */
    private static boolean sameSide(UUID owner, @Nullable Entity e) {
        if (e == null) return false;
        if (owner.equals(e.getUUID()) || owner.equals(ownerOf(e))) return true;
        // Tamed pets of the owner are allies too.
        if (e instanceof OwnableEntity o && o.getOwner() != null && owner.equals(o.getOwner().getUUID())) return true;
        return e instanceof ValtaRenEntity || e instanceof FrankensteinEntity || e instanceof MedusaEntity || e instanceof PegasusEntity || e instanceof EreshkigalEntity;
    }

    /** A mob's target, falling back to its brain's attack-target memory. */
    private static @Nullable LivingEntity rawTarget(Mob m) {
        LivingEntity t = m.getTargetUnchecked();
        if (t != null) return t;
        Optional<LivingEntity> mem = m.getBrain().getMemoryInternal(MemoryModuleType.ATTACK_TARGET);
        // A null Optional means the brain has no such memory slot.
        return mem != null ? mem.orElse(null) : null;
    }

    /** True if the entity is one of ours (the owner, the leader, a minion of the owner, or an Ereshkigal). */
    private static boolean ours(@Nullable Entity entity, @Nullable ServerPlayer o, @Nullable Entity leader, UUID owner) {
        return entity != null && (entity == o || entity == leader || owner.equals(ownerOf(entity)) || entity instanceof EreshkigalEntity);
    }

    /** Is this mob hostile toward our side? Checks its target, brain anger, Warden anger and
     neutral-mob anger. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static boolean aggroOn(Mob tm, @Nullable ServerPlayer o, @Nullable Entity leader, UUID owner) {
        // The mob's current target, including its brain's attack memory, is checked first.
        if (ours(rawTarget(tm), o, leader, owner)) return true;
        Optional<UUID> angry = tm.getBrain().getMemoryInternal(MemoryModuleType.ANGRY_AT);
        if (angry != null && angry.isPresent() && tm.level() instanceof ServerLevel sl
                && ours(sl.getEntity(angry.get()), o, leader, owner)) return true;
        // Wardens keep their own anger, which the brain memory does not cover.
        if (tm instanceof Warden w && w.getEntityAngryAt().map(a -> ours(a, o, leader, owner)).orElse(false)) return true;
        if (tm instanceof NeutralMob nm
                && nm.getPersistentAngerTarget() != null
                && tm.level() instanceof ServerLevel sl2
                && ours(sl2.getEntity(nm.getPersistentAngerTarget().getUUID()), o, leader, owner)) return true;
        return false;
    }

    /** True if the victim was hurt by the given mob within the last 200 ticks. */
    private static boolean recent(LivingEntity victim, LivingEntity target) {
        // 200 ticks is ten seconds.
        return victim.getLastHurtByMob() == target && victim.tickCount - victim.getLastHurtByMobTimestamp() < 200;
    }

    /**
     * Enemy rule. An entity not on our side is an enemy if it is hostile toward the owner, the leader or a
     * minion, recently hurt this minion, the owner or the leader, or was recently hit by the owner, or is
     * being fought or was recently hit by an Ereshkigal leader.
     */
    public static boolean isEnemy(Mob mob, @Nullable LivingEntity t) {
        UUID owner = ownerOf(mob);
        // Allies are ruled out before any hostility test, so nothing on the same side is ever an
        // enemy.
        if (owner == null || t == null || !t.isAlive() || sameSide(owner, t)) return false;
        if (!(mob.level() instanceof ServerLevel sl)) return false;
        ServerPlayer o = sl.getServer().getPlayerList().getPlayer(owner);
        UUID lid = mob.getAttached(LEADER);
        Entity leader = lid != null ? sl.getEntity(lid) : null;

        if (t instanceof Mob tm && aggroOn(tm, o, leader, owner)) return true;
        if (recent(mob, t)) return true;
        if (o != null && recent(o, t)) return true;
        if (leader instanceof LivingEntity le && recent(le, t)) return true;
        // Whatever the owner hit within the last 200 ticks is also an enemy.
        if (o != null && o.getLastHurtMob() == t && o.tickCount - o.getLastHurtMobTimestamp() < 200) return true;
        // an Ereshkigal leader also points minions at whatever she is fighting or recently hit
        return leader instanceof EreshkigalEntity er
                && (er.fightTarget() == t || er.getLastHurtMob() == t && er.tickCount - er.getLastHurtMobTimestamp() < 200);
    }

    /** True if a minion must not target this entity. */
    public static boolean forbids(Mob mob, LivingEntity target) {
        UUID owner = ownerOf(mob);
        // A mob with no owner is never restricted.
        return owner != null && (sameSide(owner, target) || !isEnemy(mob, target));
    }

    // --------------------------------------------------------------------------------------
    // Summoning / counting
    // --------------------------------------------------------------------------------------


    /** How many soul items the player carries, clamped to MIN..MAX. */
    public static int count(Player p) {
        int n = 0;
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack s = inv.getItem(i);
            if (s.is(Items.SOUL_SAND) || s.is(Items.SOUL_TORCH) || s.is(Items.SOUL_LANTERN)) {
                n += s.getCount();
            }
        }
        return Mth.clamp(n, MIN, MAX);
    }


    private static int alive(ServerPlayer p) {
        int n = 0;
        for (ServerLevel l : p.level().getServer().getAllLevels()) {
            for (Entity e : l.getAllEntities()) {
                // Counts across every loaded level, so minions left in another dimension still use
                // up the cap.
                if (e.isAlive() && p.getUUID().equals(ownerOf(e)) && !(e instanceof SkeletonHorse)
                        && e.getAttached(LEADER) == null) {
                    n++; // mounts and leader-bound minions don't count toward your cap
                }
            }
        }
        return n;
    }

    public static int summon(ServerPlayer p) {
        ServerLevel level = p.level();
        // Overworld game time is the one clock for cooldowns and lifetimes, matching `now` in the
        // tick handler, so it holds in every dimension.
        long now = level.getServer().overworld().getGameTime();
        // Results: -2 inside the Kur, 0 on cooldown or at the cap, -1 when nothing could be
        // raised, 1 on success.
        if (KurRealm.isKur(level)) return -2; // no summoning inside the Kur
        Long ready = READY.get(p.getUUID());
        if (ready != null && now < ready) return 0;
        // The summon fills up to the cap. Carrying 20 soul items gives count 9; with 4 counted
        // minions alive, 5 are raised.
        int n = Math.min(count(p), MAX - alive(p));
        if (n <= 0) return 0;
        var diff = level.getCurrentDifficultyAt(p.blockPosition());
        int made = 0;
        // Up to four tries per minion, because a random spot can fail findGround or the mob can
        // fail to build.
        for (int i = 0; i < n * 4 && made < n; i++) {
            double a = p.getRandom().nextDouble() * Math.PI * 2;
            // Spots fall on a ring 2 to 5.5 blocks from the player.
            double r = 2 + p.getRandom().nextDouble() * 3.5;
            BlockPos ground = findGround(level, BlockPos.containing(
                    p.getX() + Math.cos(a) * r, p.getY(), p.getZ() + Math.sin(a) * r));
            if (ground != null && raise(level, p, ground, diff, now)) made++;
        }
        if (made == 0) return -1;
        // The cooldown starts only when at least one minion rose, so a failed summon can be
        // retried at once.
        READY.put(p.getUUID(), now + COOLDOWN);
        level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.SOUL_ESCAPE.value(),
                SoundSource.PLAYERS, 2f, 0.5f);
        level.playSound(null, p.getX(), p.getY(), p.getZ(), SoundEvents.WARDEN_EMERGE,
                SoundSource.PLAYERS, 0.8f, 1.4f);
        level.sendParticles(ParticleTypes.SOUL, p.getX(), p.getY() + 1, p.getZ(), 30, 1.5, 0.5, 1.5, 0.03);
        return 1;
    }

    /**
     * Cooldowns are kept in memory only and are not saved.
     */
    private static final Map<UUID, Long> READY = new HashMap<>();

    /** First dry, two-block-tall free spot on sturdy ground, scanning from 3 above the start down to
     * 5 below it. */
    public static @Nullable BlockPos findGround(ServerLevel level, BlockPos start) {
        // Scanning downward returns the highest free spot in the range.
        for (int dy = 3; dy >= -5; dy--) {
            BlockPos pos = start.above(dy);
            BlockPos below = pos.below();
            if (level.getBlockState(below).isFaceSturdy(level, below, Direction.UP)
                    && level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                    && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty()
                    && level.getFluidState(pos).isEmpty()) {
                return pos;
            }
        }
        return null;
    }

    private static boolean raise(ServerLevel level, ServerPlayer owner, BlockPos ground,
                                  DifficultyInstance diff, long now) {
        float roll = owner.getRandom().nextFloat();
        float yaw = owner.getRandom().nextFloat() * 360f;
        Mob mob;
        // Odds: 10% mounted skeleton, 20% zombified piglin, and the remaining 70% split evenly
        // among zombie, zombie villager and skeleton.
        if (roll < 0.1f) {
            // skeleton horse with an enchanted skeleton rider
            SkeletonHorse horse = EntityTypes.SKELETON_HORSE.create(level, EntitySpawnReason.MOB_SUMMONED);
            Skeleton skel = EntityTypes.SKELETON.create(level, EntitySpawnReason.MOB_SUMMONED);
            if (horse == null || skel == null) return false;
            horse.snapTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, yaw, 0);
            horse.finalizeSpawn(level, diff, EntitySpawnReason.MOB_SUMMONED, null);
            horse.setTamed(true);
            horse.setAge(0);
            skel.snapTo(horse.getX(), horse.getY(), horse.getZ(), yaw, 0);
            skel.finalizeSpawn(level, diff, EntitySpawnReason.MOB_SUMMONED, null);
            skel.setItemSlot(EquipmentSlot.HEAD, enchanted(level, owner, new ItemStack(Items.IRON_HELMET)));
            skel.setItemSlot(EquipmentSlot.MAINHAND, enchanted(level, owner, new ItemStack(Items.BOW)));
            mark(skel, owner, now);
            // Both are marked, but alive() skips skeleton horses, so only the rider counts toward
            // the cap.
            mark(horse, owner, now);
            // The rider mounts before riseUp so its height is counted in the burial depth and it
            // spawns together with the horse.
            skel.startRiding(horse);
            mob = horse;
        } else {
            EntityType<? extends Mob> type;
            if (roll < 0.3f) type = EntityTypes.ZOMBIFIED_PIGLIN;
            else {
                int k = owner.getRandom().nextInt(3);
                type = k == 0 ? EntityTypes.ZOMBIE : k == 1 ? EntityTypes.ZOMBIE_VILLAGER : EntityTypes.SKELETON;
            }
            mob = type.create(level, EntitySpawnReason.MOB_SUMMONED);
            if (mob == null) return false;
            mob.snapTo(ground.getX() + 0.5, ground.getY(), ground.getZ() + 0.5, yaw, 0);
            mob.finalizeSpawn(level, diff, EntitySpawnReason.MOB_SUMMONED,
                    mob instanceof Zombie ? new Zombie.ZombieGroupData(false, false) : null);
            // Any baby that still appears is grown up, so every minion is adult-sized.
            if (mob.isBaby()) mob.setBaby(false);
            mark(mob, owner, now);
        }
        mob.setYHeadRot(yaw);
        mob.yBodyRot = yaw;
        riseUp(level, mob, ground);
        return true;
    }

    /**
     * Put a freshly built minion (with its rider, if any) below the ground cell, freeze it, queue its
     * rise and spawn it.
     */
    public static void riseUp(ServerLevel level, Mob mob, BlockPos ground) {
        // A rider adds 60% of its own height, so a mount and its rider start deep enough that the
        // rider is covered too.
        double height = mob.getBbHeight()
                + (mob.getFirstPassenger() != null ? mob.getFirstPassenger().getBbHeight() * 0.6 : 0);
        // The extra 0.05 puts the top of the mob just under the surface rather than level with it.
        mob.setPos(mob.getX(), ground.getY() - height - 0.05, mob.getZ());
        // It is frozen before it enters the world, so it never runs AI, falls or takes damage
        // while buried.
        freeze(mob, true);
        // toY is the surface cell's Y, which is where the rise stops and the mob is thawed.
        MOVES.add(new Move(mob, ground.getY(), true, new int[]{0}));
        level.addFreshEntityWithPassengers(mob);
    }

    private static ItemStack enchanted(ServerLevel level, Player owner, ItemStack stack) {
        var table = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                .get(EnchantmentTags.IN_ENCHANTING_TABLE);
        // level 30: full strength for the minion
        return EnchantmentHelper.enchantItem(owner.getRandom(), stack, 30,
                level.registryAccess(), table);
    }

    private static void mark(Mob mob, ServerPlayer owner, long now) {
        // The expiry is LIFE ticks from the summon tick: 1800 ticks.
        mark(mob, owner.getUUID(), now + LIFE);
    }

    /** Bind a mob to an owner until the given tick: persistent, no pickups, no drops. */
    public static void mark(Mob mob, UUID owner, long until) {
        mob.setAttached(OWNER, owner);
        mob.setAttached(UNTIL, until);
        mob.setPersistenceRequired();
        mob.setCanPickUpLoot(false);
        for (EquipmentSlot s : EquipmentSlot.values()) mob.setDropChance(s, 0f);
    }

    /** Freeze or thaw a minion and its first passenger: no AI, no gravity, no physics, invulnerable. */
    private static void freeze(Mob mob, boolean on) {
        // The passenger slot can be null; the instanceof test skips it.
        for (Entity e : new Entity[]{mob, mob.getFirstPassenger()}) {
            if (e instanceof Mob m) {
                m.setNoAi(on);
                m.setNoGravity(on);
                m.noPhysics = on;
                m.setPermanentlyInvulnerable(on);
                if (on) {
                    m.setTarget(null);
                    m.setDeltaMovement(Vec3.ZERO);
                }
            }
        }
    }

    // --------------------------------------------------------------------------------------
    // Rising and sinking, moved step by step with setPos. Each move carries its own tick counter.
    // --------------------------------------------------------------------------------------

    private record Move(Mob mob, double toY, boolean up, int[] t) {}

    private static final List<Move> MOVES = new ArrayList<>();

    private static void tickMoves() {
        Iterator<Move> it = MOVES.iterator();
        while (it.hasNext()) {
            Move m = it.next();
            Mob mob = m.mob();
            // A removed mob, or one not in a server level, drops its move so the list does not
            // hold it.
            if (mob.isRemoved() || !(mob.level() instanceof ServerLevel sl)) {
                it.remove();
                continue;
            }
            // The counter lives in a one-element array because record fields are final;
            // incrementing it in place keeps the per-move tick count without replacing the Move.
            int t = ++m.t()[0];
            double y = mob.getY();
            // Step size follows the mob's own height. For a 1.95-tall zombie it is (1.95 + 0.3) /
            // 30 = 0.075 per tick, and riseUp starts it 2.0 below the surface, so it is fully up
            // in about 27 ticks.
            double step = (mob.getBbHeight() + 0.3) / RISE;
            // Rising is clamped to toY so the arrival check below sees y reach toY exactly rather
            // than overshooting.
            if (m.up()) y = Math.min(m.toY(), y + step);
            else y -= step;
            mob.setPos(mob.getX(), y, mob.getZ());
            mob.setDeltaMovement(Vec3.ZERO);
            if (t % 2 == 0) {
                // toY - 0.5 is the block just under the surface line, so the dirt particles match
                // the ground the mob breaks through.
                BlockPos under = BlockPos.containing(mob.getX(),
                        m.toY() - 0.5, mob.getZ());
                BlockState st = sl.getBlockState(under);
                if (!st.isAir()) {
                    sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, st),
                            mob.getX(), m.toY() + 0.1, mob.getZ(), 6, mob.getBbWidth() * 0.4, 0.05, mob.getBbWidth() * 0.4, 0.1);
                }
                sl.sendParticles(ParticleTypes.SOUL, mob.getX(), m.toY() + 0.2, mob.getZ(), 1, 0.3, 0.1, 0.3, 0.01);
            }
            if (t % 8 == 0) {
                sl.playSound(null, mob.getX(), mob.getY(), mob.getZ(), SoundEvents.ROOTED_DIRT_BREAK,
                        SoundSource.HOSTILE, 0.8f, 0.7f);
            }
            if (m.up() && y >= m.toY()) {
                freeze(mob, false);
                it.remove();
            } else if (!m.up() && (y < m.toY() - mob.getBbHeight() - 1.5 || t > 90)) {
                // Passengers are copied first because discarding them changes the live passenger
                // list.
                for (Entity e : List.copyOf(mob.getPassengers())) {
                    e.discard();
                }
                mob.ejectPassengers();
                it.remove();
                mob.discard();
            }
        }
    }

    private static boolean moving(Mob mob) {
        // A rider also counts as moving when its vehicle is, so the tick loop leaves riders alone
        // while their mount is rising or sinking.
        for (Move m : MOVES) if (m.mob() == mob || m.mob() == mob.getVehicle()) return true;
        return false;
    }

    /** Send a minion back into the ground; does nothing while it is already rising or sinking. */
    private static void sink(Mob mob) {
        // Sinking is driven from the mount so that mount and rider go down together.
        Mob root = mob.getVehicle() instanceof Mob v && isMinion(v) ? v : mob; // a rider sinks with its minion mount
        if (moving(root)) return; // already rising or sinking
        freeze(root, true);
        MOVES.add(new Move(root, root.getY(), false, new int[]{0}));
        if (root.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SOUL, root.getX(), root.getY() + 0.5, root.getZ(), 10, 0.3, 0.4, 0.3, 0.03);
        }
    }

    // --------------------------------------------------------------------------------------
    // The army's day-to-day
    // --------------------------------------------------------------------------------------

    /** Point a minion at an enemy: its target, its brain's attack memory, and Warden anger. */
    private static void aim(Mob mob, LivingEntity enemy) {
        mob.setTarget(enemy);
        // A null result means this brain has no attack-target slot, so the memory is written only
        // for brain-driven mobs.
        if (mob.getBrain().getMemoryInternal(MemoryModuleType.ATTACK_TARGET) != null) {
            mob.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, enemy);
        }
        if (mob instanceof Warden w) w.increaseAngerAt(enemy, 100, false);
    }

    /** A minion may only hold, remember, or be angry at an enemy; anything else is cleared. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void restrain(Mob mob) {
        LivingEntity t = mob.getTargetUnchecked();
        if (t != null && !isEnemy(mob, t)) mob.setTarget(null);
        Brain<?> brain = mob.getBrain();
        Optional<LivingEntity> atk = brain.getMemoryInternal(MemoryModuleType.ATTACK_TARGET);
        if (atk != null && atk.isPresent() && !isEnemy(mob, atk.get())) {
            brain.eraseMemory(MemoryModuleType.ATTACK_TARGET);
        }
        Optional<UUID> angry = brain.getMemoryInternal(MemoryModuleType.ANGRY_AT);
        if (angry != null && angry.isPresent()
                && !(((ServerLevel) mob.level()).getEntity(angry.get()) instanceof LivingEntity a && isEnemy(mob, a))) {
            brain.eraseMemory(MemoryModuleType.ANGRY_AT);
        }
        if (mob instanceof Warden w) {
            Optional<LivingEntity> at = w.getEntityAngryAt();
            if (at.isPresent() && !isEnemy(mob, at.get())) w.clearAnger(at.get());
        }
    }

    /** Loaded minions, tracked on entity load/unload. */
    private static final Set<Mob> MINIONS = new HashSet<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickMoves();
            long now = server.overworld().getGameTime();
            // The loop runs over a copy because dead entries are removed from the set during it.
            for (Mob m : new ArrayList<>(MINIONS)) {
                if (m.isRemoved() || !m.isAlive()) {
                    MINIONS.remove(m);
                    continue;
                }
                // Rising and sinking minions are frozen and get no orders.
                if (moving(m)) continue;
                restrain(m);
                // Orders go out every tenth tick; restraining targets runs every tick.
                if (now % 10 == 0) command(m, server, now);
            }
        });


        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof Mob m && isMinion(m)) MINIONS.add(m);
        });
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            if (entity instanceof Mob m) MINIONS.remove(m);
        });


        // No damage between members of the same side.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            UUID owner = ownerOf(source.getEntity());
            // Only hits by a minion are blocked; attacks by players or by mobs without an owner
            // pass through unchanged.
            return !(owner != null && sameSide(owner, entity));
        });

        // Zombie reinforcements called in near a minion with the same target join its army.
        ServerEntityEvents.ALLOW_LOAD.register((entity, level, reason, fromDisk) -> {
            // Only fresh reinforcement zombies that already have a target are considered; chunk
            // loads and other spawns are let through.
            if (fromDisk || reason != EntitySpawnReason.REINFORCEMENT
                    || !(entity instanceof Zombie z) || z.getTarget() == null) return true;
            for (Zombie m : level.getEntitiesOfClass(Zombie.class, z.getBoundingBox().inflate(48),
                    x -> isMinion(x) && x.getTarget() == z.getTarget())) {
                // The recruit takes the first matching minion's owner and expiry. With no expiry
                // it gets 0, so it sinks on its first order.
                mark(z, ownerOf(m), m.getAttached(UNTIL) == null ? 0L : m.getAttached(UNTIL));
                UUID l = m.getAttached(LEADER);
                if (l != null) z.setAttached(LEADER, l);
                if (Souls.isSoul(m)) {
                    z.setAttached(Souls.SOUL, true);
                }
                break;
            }
            return true;
        });


        // A minion loaded while still frozen (e.g. saved mid-move) is put back on the ground and thawed.
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // Riders are skipped here; their mount's thaw covers them.
            if (entity instanceof Mob m && isMinion(m) && m.isNoAi() && m.getVehicle() == null) {
                // Deferred to the server thread's queue so the work runs after loading completes,
                // and rechecked in case a move has started since.
                level.getServer().execute(() -> {
                    if (m.isRemoved() || moving(m)) return;
                    // Searching from two blocks up scans from five above the mob to three below
                    // it.
                    BlockPos g = findGround(level, m.blockPosition().above(2));
                    if (g != null) m.setPos(g.getX() + 0.5, g.getY(), g.getZ() + 0.5);
                    freeze(m, false);
                });
            }
        });

    }

    /** One minion's turn: sink when its time is up, otherwise fight or follow. */
    private static void command(Mob mob, MinecraftServer server, long now) {
        Long until = mob.getAttached(UNTIL);
        ServerPlayer owner = server.getPlayerList().getPlayer(ownerOf(mob));
        UUID lid = mob.getAttached(LEADER);
        LivingEntity leader = lid != null && ((ServerLevel) mob.level()).getEntity(lid) instanceof LivingEntity le
                && le.isAlive() ? le : null;
        // `&&` binds tighter than `||`: the minion sinks when it has no expiry, the expiry has
        // passed, or its owner is offline or dead and it has no live leader.
        if (until == null || now >= until || (owner == null || !owner.isAlive()) && leader == null) {
            sink(mob);
            return;
        }
        // minions don't burn in daylight
        if (mob.isOnFire() && mob.level().isBrightOutside()) mob.clearFire();

        // soul minions give off soul particles
        if (Souls.isSoul(mob)) {
            ((ServerLevel) mob.level()).sendParticles(ParticleTypes.SOUL,
                    mob.getX(), mob.getY() + mob.getBbHeight() * 0.6, mob.getZ(), 1, 0.25, 0.3, 0.25, 0.01);
        }

        // a ridden skeleton horse is left to its rider
        if (mob instanceof SkeletonHorse && mob.isVehicle()) return;

        LivingEntity cur = mob.getTarget();
        if (cur != null && !isEnemy(mob, cur)) { // drop a target that is no longer an enemy
            mob.setTarget(null);
            cur = null;
        }
        // A leader wins over the owner; the owner is used only when in the same level as the
        // minion.
        LivingEntity anchor = leader != null ? leader
                : owner != null && owner.level() == mob.level() ? owner : null;
        if (cur == null) {
            LivingEntity best = null;
            double bd = Double.MAX_VALUE;
            // no target: look for the nearest enemy around the leader, the owner and the minion itself
            for (LivingEntity c : new LivingEntity[]{leader,
                    owner != null && owner.level() == mob.level() ? owner : null, mob}) {
                if (c == null) continue;
                // Each centre is searched 20 blocks out, and the enemy closest to the minion
                // across all three searches is chosen.
                for (LivingEntity e : mob.level().getEntitiesOfClass(LivingEntity.class,
                        c.getBoundingBox().inflate(20), x -> x != mob && isEnemy(mob, x))) {
                    double d = e.distanceToSqr(mob);
                    if (d < bd) {
                        bd = d;
                        best = e;
                    }
                }
            }
            if (best != null) {
                aim(mob, best);
                return;
            }
        }

        // idle: walk back to the leader or owner, or teleport when far away
        if (cur == null && anchor != null && mob.distanceToSqr(anchor) > 8 * 8) {
            if (mob.distanceToSqr(anchor) > 40 * 40) {
                BlockPos g = findGround((ServerLevel) mob.level(), anchor.blockPosition());
                // With no free ground near the anchor, the minion stays where it is.
                if (g != null) mob.teleportTo(g.getX() + 0.5, g.getY(), g.getZ() + 0.5);
            } else {
                mob.getNavigation().moveTo(anchor, 1.15);
            }
        }
    }
}
