/*
 * Builds and runs the "kur" dimension: a fixed 100 by 100 room with a throne area, a gate and 33
 * cages, each holding one frozen, invulnerable mob marked as a soul. ensureBuilt lays out the room
 * once and fills the cages, and repair refills cages that lost their soul. The flow goes
 * startRattle, then tickRattles every tick, then either calm (when a player clicks the cage) or
 * escape when the timer runs out. An escaped soul is then counted down by knife hits in hitEscaped
 * and put back in a rebuilt cage. register wires all of this to server events, and the static
 * state in forced, RATTLES and LAST_HIT is reset there on server start.
 */
package com.valtaren.ereshkigal.kur;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ereshkigal.EreshkigalEntity;
import com.valtaren.ereshkigal.Souls;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.medusa.MedusaEntity;
import com.valtaren.medusa.PegasusEntity;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class KurRealm {

    private KurRealm() {}

    /**
     * isKur compares a level's dimension key with this constant by identity (==), not with equals.
     */
    public static final ResourceKey<Level> KUR =
            ResourceKey.create(Registries.DIMENSION, ValtaRen.id("kur"));

    // ── геометрия комнаты (абсолютные координаты) ──
    public static final int SIZE = 100;
    /**
     * MIN and MAX are inclusive bounds, so -50..49 gives exactly SIZE columns on both X and Z.
     */
    public static final int MIN = -SIZE/2;       // -50
    public static final int MAX = SIZE/2 - 1;    //  49
    public static final int FLOOR = 60;          // настил пола
    public static final int CEIL = 100;          // y низа свода
    public static final int TOP = 67;            // верх тронного возвышения
    /**
     * ensureBuilt treats crying obsidian at this block as proof that the room exists; any other
     * block here makes it build the whole room again.
     */
    public static final BlockPos MARK = new BlockPos(MIN, 56, MIN);   // крайний угол — метка «построено»
    public static final BlockPos THRONE = new BlockPos(0, TOP, -2);    // Эрешкигаль сидит тут
    public static final BlockPos ALTAR  = new BlockPos(0, TOP, 1);     // алтарь перед тронным возвышением
    public static final BlockPos GATE = new BlockPos(-4, TOP, 1);      // врата у трона
    /**
     * The x of 0.5 centres the player on block 0, y is one above the floor (61), and z is 49 - 3.5
     * = 45.5.
     */
    public static final Vec3 ARRIVAL = new Vec3(0.5, FLOOR+1, MAX-3.5); // куда выходим из врат

    // ── 7 врат: координаты Z ──
    public static final int[] GATES_Z = {+43, +39, +35, +31, +27, +23, +14};

    // ── 4 хижины ──
    public static final int[][] HOUSES = {{-33,-30},{33,-30},{-33,30},{33,30}};

    // ── клетки душ-рабов ──
    public static final List<BlockPos> CAGES = new ArrayList<>();
    static {
        // The order in which cages are added matters, because ensureBuilt and repair pick a soul
        // type by list index mod 10. Cage 12, for example, gets SOUL_TYPES[2], a pillager; the
        // list ends up with 10+8+4+4+7 = 33 cages.
        int y = FLOOR+1;
        // вдоль прохода к тронной между залами
        for (int z : new int[]{41,37,33,29,25}) { CAGES.add(new BlockPos(-7, y, z)); CAGES.add(new BlockPos(7, y, z)); }
        // круг вокруг тронного зала
        for (int a : new int[]{30,60,120,150,210,240,300,330}) {
            double r = Math.toRadians(a);
            // Example: at 30 degrees, cos*26 = 22.52 rounds to 23 and sin*26 = 13, which gives a
            // cage at (23, 61, 13).
            CAGES.add(new BlockPos((int)Math.round(Math.cos(r)*26), y, (int)Math.round(Math.sin(r)*26)));
        }
        // четыре приподнятые клетки у центра
        for (int sx : new int[]{-9, 9}) for (int sz : new int[]{-9, 9}) CAGES.add(new BlockPos(sx, 63, sz));
        // по одной у каждой хижины
        for (int[] h : HOUSES) CAGES.add(new BlockPos(h[0], y, h[1]));
        // по периметру
        for (int[] p : new int[][]{{-20,-42},{0,-44},{20,-42},{44,-8},{44,8},{-44,-8},{-44,8}}) CAGES.add(new BlockPos(p[0], y, p[1]));
    }

    // ── аттачменты ──
    public static final AttachmentType<BlockPos> CAGE = AttachmentRegistry.create(
            ValtaRen.id("kur_cage"), b -> b.persistent(BlockPos.CODEC));
    /**
     * Having this value at all marks a soul as escaped; escape sets it to 0 and each counted knife
     * hit adds one.
     */
    public static final AttachmentType<Integer> ESCAPED = AttachmentRegistry.create(
            ValtaRen.id("kur_escaped"), b -> b.persistent(Codec.INT)); // хиты с ножа; есть = вырвалась
    public static final int ESCAPE_HITS = 8;   // сколько ударов до возврата в клетку

    public static boolean isKur(Level l) { return l.dimension() == KUR; }
    public static boolean isKur(Entity e) { return e.level().dimension() == KUR; }
    public static @Nullable ServerLevel level(MinecraftServer s) { return s.getLevel(KUR); }
    /**
     * Returns null for any entity that was never spawned by spawnCaged.
     */
    public static @Nullable BlockPos cageOf(Entity e) { return e.getAttached(CAGE); }
    public static boolean isEscaped(Entity e) { return e.getAttached(ESCAPED) != null; }

    static net.minecraft.world.level.block.state.BlockState altarState() {
        return ValtaRen.SOUL_ALTAR.defaultBlockState();
    }

    // ── чанки, пока есть игроки ──
    private static boolean forced = false;

    /**
     * The forced flag makes repeat calls with the same value do nothing. MIN>>4 = -4 (arithmetic
     * shift rounds down) and MAX>>4 = 3, so 8x8 = 64 chunks are covered. Because register presets
     * forced to true at server start, the first release call unforces the chunks even if this
     * session never forced them.
     */
    public static void forceChunks(ServerLevel kur, boolean on) {
        if (forced == on) return;
        forced = on;
        for (int cx = MIN>>4; cx <= MAX>>4; cx++)
            for (int cz = MIN>>4; cz <= MAX>>4; cz++)
                kur.setChunkForced(cx, cz, on);
    }

    /** Генерит блоки+души, если комнаты ещё нет (MARK — плачущий обсидиан = уже построено). */
    public static void ensureBuilt(ServerLevel kur) {
        // чтобы KurBuilder не потерял блоки в незагруженных чанках — просто предзагружаем все
        for (int cx = MIN>>4; cx <= MAX>>4; cx++)
            for (int cz = MIN>>4; cz <= MAX>>4; cz++)
                kur.getChunk(cx, cz);
        // The check runs only after every chunk is loaded, so the marker block is read from real
        // terrain.
        if (kur.getBlockState(MARK).is(Blocks.CRYING_OBSIDIAN)) return;
        long t0 = System.currentTimeMillis();
        KurBuilder.build(kur);
        // Souls are spawned only on a fresh build; if the marker is already there, no souls are
        // spawned.
        for (int i = 0; i < CAGES.size(); i++) {
            spawnCaged(kur, CAGES.get(i), SOUL_TYPES.get(i % SOUL_TYPES.size()));
        }
        ValtaRen.LOGGER.info("[Kur] built in {} ms", System.currentTimeMillis()-t0);
    }

    /** Коробка клетки: пол, решётки по периметру, крыша, фонарь. */
    public static void buildCage(ServerLevel level, BlockPos c, boolean updateShapes) {
        int x=c.getX(), y=c.getY(), z=c.getZ();
        // UPDATE_KNOWN_SHAPE skips neighbour shape updates, so the bars stay unconnected until the
        // final pass below reconnects them.
        int flags = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE; // клиентам, без обновления форм соседей
        java.util.List<BlockPos> bars = new java.util.ArrayList<>();
        // The footprint is 3x3: the floor at y-1, walls from y to y+2, and the roof at y+3. The
        // centre column stays air so the mob has three free blocks of height.
        for (int dx=-1; dx<=1; dx++) for (int dz=-1; dz<=1; dz++) {
            level.setBlock(new BlockPos(x+dx, y-1, z+dz), Blocks.POLISHED_BLACKSTONE.defaultBlockState(), flags);
            // The roof has a full block in the centre, which holds the lantern, and bottom slabs
            // at the rim.
            net.minecraft.world.level.block.state.BlockState lid = (dx==0 && dz==0)
                    ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
                    : Blocks.POLISHED_BLACKSTONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM);
            level.setBlock(new BlockPos(x+dx, y+3, z+dz), lid, flags);  // крыша
            for (int h=0; h<=2; h++) {
                BlockPos p = new BlockPos(x+dx, y+h, z+dz);
                if (dx==0 && dz==0) level.setBlock(p, Blocks.AIR.defaultBlockState(), flags);
                else { level.setBlock(p, Blocks.IRON_BARS.defaultBlockState(), flags); bars.add(p); }
            }
        }
        level.setBlock(new BlockPos(x, y+4, z), Blocks.SOUL_LANTERN.defaultBlockState(), flags);
        // решётки связываются с соседями одним проходом после постройки
        for (BlockPos p : bars) level.setBlock(p, Block.updateFromNeighbourShapes(level.getBlockState(p), level, p), flags);
    }

    // ── типы душ-рабов в клетках ──
    private static final List<EntityType<? extends Mob>> SOUL_TYPES = List.of(
            EntityTypes.SKELETON, EntityTypes.VILLAGER, EntityTypes.PILLAGER,
            EntityTypes.WITCH, EntityTypes.WITHER_SKELETON, EntityTypes.VINDICATOR,
            EntityTypes.STRAY, EntityTypes.CREEPER, EntityTypes.BOGGED, EntityTypes.EVOKER);

    /**
     * Returns null without spawning anything if the type cannot be created.
     */
    public static @Nullable Mob spawnCaged(ServerLevel level, BlockPos c, EntityType<? extends Mob> type) {
        Mob m = type.create(level, EntitySpawnReason.TRIGGERED);
        if (m == null) return null;
        // The mob is centred on the cage block and given a random yaw from 0 to 360.
        m.snapTo(c.getX()+0.5, c.getY(), c.getZ()+0.5, level.getRandom().nextFloat()*360f, 0);
        // With AI off, nothing would turn the head and body to match, so they are set by hand.
        m.setYHeadRot(m.getYRot()); m.yBodyRot = m.getYRot();
        m.setNoAi(true);
        m.setPersistenceRequired();   // не деспавнится
        m.setSilent(true);
        m.setCanPickUpLoot(false);
        m.setPermanentlyInvulnerable(true);        // рабы не дохнут
        m.setAttached(Souls.SOUL, true);           // помечаем как душу
        // The cage position is stored as an immutable copy; it is the key used later by soulsAt,
        // repair and hitEscaped.
        m.setAttached(CAGE, c.immutable());
        level.addFreshEntity(m);
        return m;
    }

    // ── побег ──

    /** Души, сидящие в своей клетке (не вырвавшиеся). */
    private static java.util.List<Mob> soulsAt(ServerLevel kur, BlockPos c) {
        // AABB(c) is the single block at c, so the search box runs from c.x-1.5 to c.x+2.5 and
        // from c.y-2 to c.y+3. The filter keeps only non-escaped souls of this cage, so a soul
        // from another cage that wanders in is not counted.
        return kur.getEntitiesOfClass(Mob.class, new AABB(c).inflate(1.5, 2, 1.5),
                m -> c.equals(cageOf(m)) && !isEscaped(m));
    }

    /**
     * Scans every entity in the level; dead ones that are still listed are left out.
     */
    public static int escapedCount(ServerLevel kur) {
        int n = 0;
        for (Entity e : kur.getAllEntities()) if (e.isAlive() && isEscaped(e)) n++;
        return n;
    }

    /** Ремонт: клетки без души на месте и без вырвавшейся — отстраиваем заново с новым жителем. */
    public static int repair(ServerLevel kur) {
        // A cage is rebuilt only when its soul is neither roaming free nor sitting inside. Each
        // cage makes a full scan of the level's entities.
        int rebuilt = 0;
        for (int i = 0; i < CAGES.size(); i++) {
            BlockPos c = CAGES.get(i);
            boolean hasEscaped = false;
            for (Entity e : kur.getAllEntities()) if (c.equals(cageOf(e)) && isEscaped(e)) { hasEscaped = true; break; }
            // An escaped soul still owns its cage, and catching it rebuilds the cage, so this cage
            // is left alone.
            if (hasEscaped) continue;
            if (!soulsAt(kur, c).isEmpty()) continue;   // цела и душа на месте
            buildCage(kur, c, true);
            spawnCaged(kur, c, SOUL_TYPES.get(i % SOUL_TYPES.size()));
            rebuilt++;
        }
        return rebuilt;
    }

    // ── бряцание клеток ──
    private record Rattle(UUID prisoner, long end) {}
    /**
     * There is at most one rattle per cage position. The map lives only in memory and is cleared
     * on server start, so rattles in progress are lost on a restart.
     */
    private static final Map<BlockPos, Rattle> RATTLES = new HashMap<>();
    /**
     * At 20 ticks per second, 500 ticks is 25 seconds.
     */
    public static final int RATTLE_TICKS = 500;      // 25 сек

    public static boolean isRattling(BlockPos cage) { return RATTLES.containsKey(cage); }

    /** Зовёт: рандомная клетка со своей живой душой. false — все клетки пусты/уже зовут. */
    public static boolean startRattle(ServerLevel kur, net.minecraft.server.level.ServerPlayer prisoner) {
        java.util.List<BlockPos> ok = new java.util.ArrayList<>();
        // Only cages that are not already rattling and that hold a seated soul can be picked.
        for (BlockPos c : CAGES) if (!RATTLES.containsKey(c) && !soulsAt(kur, c).isEmpty()) ok.add(c);
        if (ok.isEmpty()) return false;
        BlockPos c = ok.get(kur.getRandom().nextInt(ok.size()));
        // end is an absolute game time, so tickRattles compares it directly with getGameTime.
        RATTLES.put(c, new Rattle(prisoner.getUUID(), kur.getGameTime() + RATTLE_TICKS));
        kur.playSound((Entity) null, c, SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.HOSTILE, 0.6f, 1.6f);
        KurPrison.onRattleStart(prisoner, c);
        return true;
    }

    /**
     * Each rattle either expires, which triggers escape, or plays its effects on ticks that are
     * multiples of 5.
     */
    private static void tickRattles(ServerLevel kur) {
        if (RATTLES.isEmpty()) return;
        long now = kur.getGameTime();
        var it = RATTLES.entrySet().iterator();
        while (it.hasNext()) {
            var en = it.next();
            BlockPos c = en.getKey();
            // The entry is removed through the iterator so the loop can go on; escape then runs
            // once for that cage.
            if (now >= en.getValue().end()) { it.remove(); escape(kur, c); continue; }
            if (now % 5 != 0) continue;   // каждые 5 тиков — душа мечется
            long left = en.getValue().end() - now;
            for (Mob m : soulsAt(kur, c)) {   // ИИ выключен — трясём моба вручную
                // The yaw jumps by up to ±60 degrees, and the position below stays within ±0.075
                // of the cage centre, so the mob never leaves its box.
                float yaw = m.getYRot() + (kur.getRandom().nextFloat()-0.5f)*120f;
                m.setYRot(yaw); m.setYHeadRot(yaw); m.yBodyRot = yaw;
                m.setPos(c.getX()+0.5 + (kur.getRandom().nextDouble()-0.5)*0.15, m.getY(),
                         c.getZ()+0.5 + (kur.getRandom().nextDouble()-0.5)*0.15);
            }
            kur.sendParticles(ParticleTypes.SOUL, c.getX()+0.5, c.getY()+1.2, c.getZ()+0.5, 3, 0.5, 0.6, 0.5, 0.03);
            kur.sendParticles(ParticleTypes.CRIT, c.getX()+0.5, c.getY()+1.0, c.getZ()+0.5, 4, 0.6, 0.7, 0.6, 0.1);
            if (now % 10 == 0)  // 2/сек — ритмичный лязг
                kur.playSound((Entity) null, c, SoundEvents.CHAIN_HIT, SoundSource.HOSTILE, 1.2f, 0.6f + kur.getRandom().nextFloat()*0.4f);
            // left < 100 covers the last 5 seconds, so about five door thuds play before the
            // break.
            if (left < 100 && now % 20 == 0)  // за 5 сек — удары в двери, клетка не выдержит
                kur.playSound((Entity) null, c, SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.HOSTILE, 0.8f, 1.3f);
            if (now % 40 == 0) {   // каждые 2 сек — предупреждаем игрока, пока он не успокоит
                // The prisoner may be offline or in another dimension; in that case no warning is
                // sent.
                net.minecraft.server.level.ServerPlayer p = kur.getServer().getPlayerList().getPlayer(en.getValue().prisoner());
                if (p != null && p.level() == kur) KurPrison.warnCage(p, c);
            }
        }
    }

    /** ПКМ по клетке, где бушует душа, — успокаивает её (клетка не рухнет). */
    private static boolean calm(ServerLevel kur, net.minecraft.server.level.ServerPlayer p, BlockPos clicked) {
        // The keys are copied so the map can be changed inside the loop. A click matches if it
        // lands anywhere from the cage floor (y-1) to its lantern (y+4) inside the 3x3 footprint.
        // For example, for the cage at (7, 61, 41), a click on the bar at (8, 62, 40) counts.
        for (BlockPos c : new java.util.ArrayList<>(RATTLES.keySet())) {
            if (Math.abs(clicked.getX()-c.getX()) <= 1 && Math.abs(clicked.getZ()-c.getZ()) <= 1
                    && clicked.getY() >= c.getY()-1 && clicked.getY() <= c.getY()+4) {
                // Removing the entry is what cancels the pending escape, because tickRattles never
                // sees it again.
                RATTLES.remove(c);
                kur.playSound((Entity) null, c, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 1f, 0.6f);
                kur.playSound((Entity) null, c, SoundEvents.RESPAWN_ANCHOR_DEPLETE.value(), SoundSource.BLOCKS, 0.8f, 1.2f);
                kur.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, c.getX()+0.5, c.getY()+1.5, c.getZ()+0.5, 25, 0.6, 0.8, 0.6, 0.02);
                p.sendOverlayMessage(Component.literal(L.t("§bДуша затихла и снова уснула в клетке")));
                KurPrison.onCalmed(p);
                return true;
            }
        }
        return false;
    }

    /**
     * If no seated soul is left, nothing happens; tickRattles has already dropped the rattle, so
     * the cage just goes quiet.
     */
    private static void escape(ServerLevel kur, BlockPos c) {
        java.util.List<Mob> souls = soulsAt(kur, c);
        if (souls.isEmpty()) return;
        int[][] sides = {{1,0},{-1,0},{0,1},{0,-1}};
        int[] s = sides[kur.getRandom().nextInt(4)];
        // проём у дна, чтоб моб мог вывалиться из коробки
        for (int h=0; h<=1; h++) kur.destroyBlock(new BlockPos(c.getX()+s[0], c.getY()+h, c.getZ()+s[1]), false);
        kur.playSound((Entity) null, c, SoundEvents.CHAIN_BREAK, SoundSource.HOSTILE, 1.5f, 0.6f);
        kur.playSound((Entity) null, c, SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 2f, 0.6f);
        kur.sendParticles(ParticleTypes.SOUL, c.getX()+0.5, c.getY()+1, c.getZ()+0.5, 40, 0.5, 0.8, 0.5, 0.08);
        for (Mob m : souls) {
            // Invulnerability is lifted, but every damage to an escaped soul is still cancelled by
            // the ALLOW_DAMAGE hook in register.
            m.setNoAi(false);
            m.setPermanentlyInvulnerable(false);
            m.setSilent(false);
            m.setAttached(ESCAPED, 0);
            // Duration -1 makes the effect last with no end. Amplifier 1 gives Speed II, and both
            // flags hide the particles and the icon.
            m.addEffect(new MobEffectInstance(MobEffects.SPEED, -1, 1, false, false));
            m.addEffect(new MobEffectInstance(MobEffects.GLOWING, -1, 0, false, false));   // вырвалась — светится
            // The push follows the chosen side, so the mob tumbles out through the new gap.
            m.setDeltaMovement(s[0]*0.6, 0.35, s[1]*0.6);
        }
        KurPrison.onEscape(kur, c);
    }

    // ловля: вырвавшуюся душу бьют ритуальным ножом; между ударами кулдаун
    private static final Map<UUID, Long> LAST_HIT = new HashMap<>();

    /** Удар ножом по ВЫРВАВШЕЙСЯ. 8-й удар возвращает в клетку: душа мчится по дуге. */
    public static boolean hitEscaped(ServerLevel kur, Mob soul, net.minecraft.server.level.ServerPlayer p) {
        // Returns false only when the hit falls in the cooldown. Example: after a counted hit at
        // tick 100, a hit at 105 is ignored and one at 108 counts.
        long now = kur.getGameTime();
        Long last = LAST_HIT.get(soul.getUUID());
        if (last != null && now - last < 8) return false;   // ~0.4с кулдаун — повтор не считаем
        LAST_HIT.put(soul.getUUID(), now);
        Integer h = soul.getAttached(ESCAPED);
        int hits = (h == null ? 0 : h) + 1;
        soul.setAttached(ESCAPED, hits);
        // This only sends the hurt animation; no health is lost, because the ALLOW_DAMAGE handler
        // returns false.
        kur.broadcastDamageEvent(soul, kur.damageSources().playerAttack(p));   // красные кадры, но без хп
        // The direction comes from the player's position relative to the soul.
        soul.knockback(0.5, p.getX()-soul.getX(), p.getZ()-soul.getZ(), kur.damageSources().playerAttack(p), 1.0f);
        kur.playSound((Entity) null, soul.getX(), soul.getY(), soul.getZ(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 1.0f, 1.6f);
        kur.sendParticles(ParticleTypes.SOUL, soul.getX(), soul.getY()+soul.getBbHeight()*0.6, soul.getZ(), 8, 0.2, 0.3, 0.2, 0.02);
        if (hits < ESCAPE_HITS) {
            p.sendOverlayMessage(Component.literal(L.t("§bДуша слабеет: ") + "§f" + hits + "/" + ESCAPE_HITS));
            return true;
        }
        // Once the soul is caught, its cooldown entry is dropped, and so is its UUID.
        LAST_HIT.remove(soul.getUUID());
        // The cage and type are read before discard, because the entity is removed right after.
        BlockPos c = cageOf(soul);
        net.minecraft.world.entity.EntityType<?> type = soul.getType();
        Vec3 from = soul.position().add(0, 1, 0);
        soul.discard();   // без дропа — просто убираем, вместо неё в клетке появится новая
        // A soul without a cage just disappears: no particle arc appears, nothing respawns, but
        // the message is still sent.
        if (c != null) {
            Vec3 to = Vec3.atCenterOf(c).add(0, 0.5, 0);   // дуга: душа уходит в свою клетку
            for (double t = 0; t <= 1; t += 0.04) {
                // The arc is lifted by sin(t*pi)*3, so it peaks 3 blocks above the straight line
                // at t = 0.5.
                Vec3 q = from.lerp(to, t).add(0, Math.sin(t * Math.PI) * 3, 0);
                kur.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, q.x, q.y, q.z, 1, 0.02, 0.02, 0.02, 0);
            }
            // Rebuilding also closes the gap that escape broke in the wall. The new soul is of the
            // same type as the caught one.
            buildCage(kur, c, true);
            spawnCaged(kur, c, (net.minecraft.world.entity.EntityType<? extends Mob>) type);
            kur.playSound((Entity) null, c, SoundEvents.IRON_DOOR_CLOSE, SoundSource.BLOCKS, 1.2f, 0.5f);
        }
        p.sendOverlayMessage(Component.literal(L.t("§bДуша поймана и вернулась в клетку")));
        KurPrison.onRecaptured(p);
        return true;
    }

    /** Открыть/закрыть врата (3 блока вверх по колонне X=GATE.x, Z=GATE.z) */
    public static void setGate(ServerLevel kur, boolean open) {
        net.minecraft.world.level.block.state.BlockState want =
                open ? ValtaRen.KUR_GATE.defaultBlockState() : Blocks.AIR.defaultBlockState();
        // The gate is the column GATE.y to GATE.y+2 at x=-4, z=1.
        for (int h = 0; h <= 2; h++) {
            BlockPos p = GATE.above(h);
            // Blocks that already match are skipped. When closing, only KUR_GATE blocks are turned
            // to air, so other blocks in the column stay.
            if (kur.getBlockState(p).is(want.getBlock())) continue;
            // закрываем только свои врата, чужое не стираем
            if (open || kur.getBlockState(p).is(ValtaRen.KUR_GATE))
                kur.setBlock(p, want, Block.UPDATE_CLIENTS);
        }
        // Particles appear on every call that opens the gate, including calls where all three
        // blocks were already in place.
        if (open) kur.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, GATE.getX()+0.5, GATE.getY()+1.5, GATE.getZ()+0.5, 3, 0.2, 0.8, 0.4, 0.01);
    }

    public static boolean isServant(Entity e) {
        return e instanceof ValtaRenEntity || e instanceof FrankensteinEntity
                || e instanceof MedusaEntity || e instanceof PegasusEntity || e instanceof EreshkigalEntity;
    }

    /**
     * Each call registers the handlers again, so it should run once during mod init.
     */
    public static void register() {
        // forced starts as true so that the chunk release in the tick handler runs even if nothing
        // was forced during this session.
        ServerLifecycleEvents.SERVER_STARTED.register(s -> { forced = true; RATTLES.clear(); LAST_HIT.clear(); });

        // ── в Кур загружаются только слуги и души; прочих мобов не пускаем ──
        ServerEntityEvents.ALLOW_LOAD.register((entity, level, reason, fromDisk) -> {
            // Non-mobs, and mobs in other dimensions, are always let through.
            if (level.dimension() != KUR) return true;
            if (!(entity instanceof Mob m)) return true;
            // слуги и души — оставляем
            if (isServant(m) || Souls.isSoul(m) || cageOf(m) != null) return true;
            // чужое — не пускаем в Кур
            return false;
        });

        // ── клик по клетке — успокоить душу ──
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // SUCCESS consumes the click only when a rattling cage was hit; otherwise normal use
            // goes on.
            if (!(level instanceof ServerLevel kur) || !isKur(kur)) return InteractionResult.PASS;
            if (!(player instanceof net.minecraft.server.level.ServerPlayer p)) return InteractionResult.PASS;
            return calm(kur, p, hit.getBlockPos()) ? InteractionResult.SUCCESS : InteractionResult.PASS;
        });

        // ── вырвавшуюся душу ловит только ритуальный нож игрока; урон по ней всегда отменяем ──
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            // The isEscaped check comes first, so every other entity takes damage as normal.
            if (!isEscaped(entity) || !(entity instanceof Mob m) || !(entity.level() instanceof ServerLevel sl))
                return true;   // не вырвавшаяся — штатно
            // The direct entity must be the player, so projectiles do not count, and the knife
            // must be in the main hand. Any other damage to an escaped soul is simply cancelled.
            if (source.getEntity() instanceof net.minecraft.server.level.ServerPlayer p
                    && source.getDirectEntity() == p && p.getMainHandItem().is(ValtaRen.RITUAL_KNIFE))
                hitEscaped(sl, m, p);
            return false;
        });

        // ── тик Кур: чанки по наличию игроков + грохот рабов в клетках ──
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Null when the dimension is not loaded on this server.
            ServerLevel kur = level(server);
            if (kur == null) return;
            // без игроков форс снимаем не сразу, а на ближайшей минутной отметке
            boolean people = !kur.players().isEmpty();
            if (people) forceChunks(kur, true);
            else if (forced && kur.getGameTime() % 1200 == 0) forceChunks(kur, false);
            // Rattles keep running even with no players in the dimension.
            tickRattles(kur);
        });
    }

    public static boolean isPlayerInKur(Player p) { return isKur(p.level()); }
}
