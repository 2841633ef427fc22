/*
 * Runs an owned companion mob that grows on the server. Feeding through mobInteract adds food
 * points. tick calls tickGrowth, which trades food for hearts once per growth interval. setHearts
 * pushes each heart change into the synced data, the health and damage modifiers and the hitbox
 * size. customServerAiStep chooses between a running order, fighting the tracked target and
 * following the owner; targetId is shared by orders, retaliation and ring rescues. setOwner
 * restores trust and marriage from ServantMemory, and at the heart cap tickPlanet hands the owner
 * to Planet and removes the entity.
 */
package com.valtaren.entity;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.ProteaEvents;
import com.valtaren.ereshkigal.KurArmy;
import com.valtaren.menu.ProteaMenus;
import com.valtaren.ring.ProteaRing;
import com.valtaren.summon.ServantMemory;
import com.valtaren.util.SafeSpot;
import com.valtaren.world.Planet;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Кингпротея. Ест, растёт по таймеру роста, сердца задают её размер, здоровье и урон.
 * На вершине сердец она становится планетой и забирает хозяина к себе.
 */
public class ValtaRenEntity extends PathfinderMob {
    /**
     * Hearts are kept in 0..MAX_HEARTS by setHearts and on load. At 1000 hearts the scale is 6,
     * max health is 40 + 500 = 540, and tickPlanet starts checking.
     */
    public static final int MAX_HEARTS = 1000;
    public static final int START_HEARTS = 10;
    /** Обычный интервал роста (5 минут) и быстрый отладочный (10 секунд). */
    public static final int GROW_TICKS = 6000;
    public static final int FAST_GROW_TICKS = 200;
    /**
     * Cap applied wherever trust rises: food adds 1 and the ring adds 20, both clipped here.
     */
    public static final int MAX_TRUST = 100;
    /**
     * Length of a RUN order in ticks, 8 seconds at 20 ticks per second. customServerAiStep counts
     * it down and cancels the order at zero.
     */
    public static final int RUN_TICKS = 160;

    /**
     * Hearts are held in synced entity data rather than a field so both sides share the value.
     * onSyncedDataUpdated recomputes the hitbox whenever it changes.
     */
    private static final EntityDataAccessor<Integer> DATA_HEARTS =
            SynchedEntityData.defineId(ValtaRenEntity.class, EntityDataSerializers.INT);
    /**
     * Fixed modifier ids let applyStats replace its earlier health and damage bonuses instead of
     * adding a new one on every heart change.
     */
    private static final net.minecraft.resources.Identifier HP_MOD = ValtaRen.id("protea_hearts_health");
    private static final net.minecraft.resources.Identifier DMG_MOD = ValtaRen.id("protea_hearts_damage");

    /** Приказ из книги команд. */
    public enum Cmd { KILL, RUN }

    /**
     * The owner is stored as a UUID plus a display name. getOwner resolves the UUID only among
     * players online, so it yields null while the owner is away.
     */
    @Nullable private UUID ownerId;
    private String ownerName = "";
    private int food = 0;
    private int growths = 0;
    /**
     * Game time of the next growth check. Zero means unset, and tickGrowth then starts a fresh
     * interval.
     */
    private long nextGrowth = 0;
    private int trust = 0;
    private boolean married = false;
    private boolean stay = false;
    /**
     * The active book order. Together with targetId and runTo it is not written by
     * addAdditionalSaveData, so orders end on reload.
     */
    @Nullable private Cmd cmd;
    @Nullable private UUID targetId;
    private int runTicks = 0;
    @Nullable private Vec3 runTo;
    /**
     * tickCount of the last melee hit. Starting at -999 lets the first hit land at once.
     */
    private long lastAttack = -999;

    /**
     * applyStats runs before setHealth so she spawns at full health for START_HEARTS: 40 + 10 *
     * 0.5 = 45.
     */
    public ValtaRenEntity(EntityType<? extends ValtaRenEntity> type, Level level) {
        super(type, level);
        applyStats();
        setHealth(getMaxHealth());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 40.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ATTACK_DAMAGE, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8);
    }

    @Override
    protected void registerGoals() {
        // Swimming is the only goal. Movement and combat are driven by hand in customServerAiStep.
        goalSelector.addGoal(0, new FloatGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(DATA_HEARTS, START_HEARTS);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Runs when the hearts entry changes, so the bounding box is rebuilt from getProteaScale.
        if (DATA_HEARTS.equals(key)) refreshDimensions();
    }

    /** Рамка растёт вместе с ней. */
    @Override
    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return super.getDefaultDimensions(pose).scale(getProteaScale());
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        // Never despawns by distance, so an owned Protea stays when players move away.
        return false;
    }

    // ---- сердца, рост, еда ----

    public int getHearts() { return entityData.get(DATA_HEARTS); }
    public int getGrowths() { return growths; }
    public long getNextGrowth() { return nextGrowth; }
    public int getFood() { return food; }
    public int getTrust() { return trust; }
    public boolean isMarried() { return married; }
    public boolean isStaying() { return stay; }
    @Nullable public Cmd getCmd() { return cmd; }

    /** Масштаб тела: 1 без сердец, 6 на вершине. */
    public float getProteaScale() { return 1.0f + getHearts() / 200.0f; }

    /**
     * Damage that fight deals, computed from hearts rather than read from the attribute. For
     * example, 100 hearts give 4 + 5 = 9.
     */
    public double attackDamage() { return 4.0 + getHearts() * 0.05; }

    /** Очки еды, нужные для следующего роста. */
    public int foodNeed() { return 4 + getHearts() / 20; }

    /**
     * Keeps the health fraction across the max-health change. At 20/45 health with 10 hearts,
     * going to 16 hearts gives max 48 and health 48 * 0.444 = 21.3. Health is floored at 1, so
     * shrinking her cannot kill her.
     */
    public void setHearts(int n) {
        n = Math.max(0, Math.min(MAX_HEARTS, n));
        // The ratio must be read before applyStats changes max health.
        float ratio = getHealth() / getMaxHealth();
        entityData.set(DATA_HEARTS, n);
        applyStats();
        setHealth(Math.max(1.0f, ratio * getMaxHealth()));
    }

    /** Здоровье и урон следуют за сердцами. */
    private void applyStats() {
        // Each heart adds 0.5 max health and 0.05 attack damage on top of the base attributes.
        int h = getHearts();
        getAttribute(Attributes.MAX_HEALTH).addOrReplacePermanentModifier(
                new AttributeModifier(HP_MOD, h * 0.5, AttributeModifier.Operation.ADD_VALUE));
        getAttribute(Attributes.ATTACK_DAMAGE).addOrReplacePermanentModifier(
                new AttributeModifier(DMG_MOD, h * 0.05, AttributeModifier.Operation.ADD_VALUE));
        // Fewer hearts mean a lower maximum, so current health is cut down to it.
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
        refreshDimensions();
    }

    public void addFoodPoints(int n) {
        // Food never drops below zero and has no upper cap. Points beyond one growth's need carry
        // over to later checks.
        food = Math.max(0, food + n);
    }

    public void resetGrowthTimer(long now) {
        // The interval comes from growTicks, so switching fast mode only affects timers set
        // afterwards.
        nextGrowth = now + growTicks();
    }

    /** Интервал роста: 10 секунд в быстром режиме. */
    private static int growTicks() {
        return ProteaEvents.fastMode ? FAST_GROW_TICKS : GROW_TICKS;
    }

    /** Один шаг роста: больше сердец - больше прибавка. */
    public void grow(long now) {
        // The gain grows with size: 10 hearts gain 5 + 1 = 6, and 100 hearts gain 5 + 10 = 15.
        // setHearts clips the last step at 1000. At the cap nothing is added, but the timer still
        // restarts.
        if (getHearts() < MAX_HEARTS) {
            setHearts(getHearts() + 5 + getHearts() / 10);
            growths++;
            if (level() instanceof ServerLevel sl) {
                sl.sendParticles(ParticleTypes.HEART, getX(), getY() + getBbHeight(), getZ(), 8,
                        getBbWidth() * 0.5, 0.3, getBbWidth() * 0.5, 0.0);
                sl.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 1.2f, 0.7f);
            }
        }
        resetGrowthTimer(now);
    }

    private void tickGrowth(ServerLevel sl) {
        long now = sl.getGameTime();
        // Restarts a timer that is unset, or that lies more than one interval ahead. The second
        // case arises when fast mode turns on while a 6000-tick wait is pending.
        if (nextGrowth <= 0 || nextGrowth - now > growTicks()) resetGrowthTimer(now);
        if (now < nextGrowth) return;
        // Food is checked only when the timer expires, and only the need is consumed. At 10 hearts
        // the need is 4; at 100 hearts it is 4 + 5 = 9.
        if (food >= foodNeed()) {
            food -= foodNeed();
            grow(now);
        } else {
            // Growth is skipped rather than postponed; the stored food stays for the next check.
            resetGrowthTimer(now); // голодная - ждёт следующего раза
        }
    }

    // ---- уровни сердец ----

    public static Item tierItem(int hearts) {
        // Below 100 hearts gives the small item, 100..499 the big one, and 500 and up the great
        // one. tierName uses the same boundaries.
        return hearts < 100 ? ValtaRen.PROTEA_HEART : hearts < 500 ? ValtaRen.PROTEA_HEART_BIG : ValtaRen.PROTEA_HEART_GREAT;
    }

    public static String tierName(int hearts) {
        return hearts < 100 ? L.t("сердце Протеи") : hearts < 500 ? L.t("большое сердце Протеи") : L.t("великое сердце Протеи");
    }

    public static void actionBar(ServerPlayer p, String text) {
        p.sendOverlayMessage(Component.literal(text));
    }

    public static List<ValtaRenEntity> all(MinecraftServer server) {
        List<ValtaRenEntity> res = new ArrayList<>();
        // Scans every server level and keeps only living King Protea entities.
        for (ServerLevel l : server.getAllLevels()) res.addAll(l.getEntities(ValtaRen.KING_PROTEA, e -> e.isAlive()));
        return res;
    }

    // ---- хозяин ----

    public void setOwner(Player p) {
        ownerId = p.getUUID();
        ownerName = p.getName().getString();
        if (!(level() instanceof ServerLevel sl)) return;
        // вернувшаяся Протея помнит доверие и кольцо
        CompoundTag mem = ServantMemory.get(sl.getServer(), ownerId, ServantMemory.PROTEA);
        // State is restored only for a Protea the owner has had before that is not recorded as
        // alive. A second living Protea therefore starts fresh, and markAlive then records this
        // one.
        if (mem.getBooleanOr("Known", false) && !mem.getBooleanOr("Alive", false)) {
            trust = mem.getIntOr("Trust", trust);
            married = mem.getBooleanOr("Married", married);
            // A married Protea re-links the ring when the owner still wears it.
            if (married && p instanceof ServerPlayer sp && ProteaRing.isWorn(sp)) ProteaRing.putOn(sp, this);
        }
        ServantMemory.markAlive(sl.getServer(), ownerId, ServantMemory.PROTEA, this);
    }

    @Nullable public UUID getOwnerId() { return ownerId; }
    public String getOwnerName() { return ownerName.isEmpty() ? L.t("нет") : ownerName; }
    public boolean isOwnedBy(Player p) { return ownerId != null && ownerId.equals(p.getUUID()); }

    @Nullable
    public ServerPlayer getOwner() {
        if (ownerId != null && level() instanceof ServerLevel sl) return sl.getServer().getPlayerList().getPlayer(ownerId);
        return null;
    }

    public void say(ServerPlayer p, String text) {
        p.sendSystemMessage(Component.literal(L.t("§d<Кингпротея> §f") + text));
    }

    public String statusText() {
        // A KILL order outranks RUN, which outranks staying; otherwise she follows.
        String act = cmd == Cmd.KILL ? L.t("идёт убивать") : cmd == Cmd.RUN ? L.t("бежит")
                : stay ? L.t("стоит на месте") : L.t("идёт за тобой");
        return L.t("сердец ") + getHearts() + ", " + act + ", " + L.t("здоровье ") + (int) getHealth() + "/" + (int) getMaxHealth();
    }

    // ---- приказы ----

    public void setStay(boolean s) {
        stay = s;
        // Stopping navigation makes a stay order take effect now instead of after the current
        // path.
        getNavigation().stop();
    }

    public void cancelCmd() {
        // Under a RUN order the owner is riding her, so cancelling dismounts them.
        if (cmd == Cmd.RUN) ejectPassengers();
        cmd = null;
        runTo = null;
        runTicks = 0;
    }

    public void commandKill(UUID target) {
        // Cancelling first ends a RUN order and dismounts the owner before the new target is set.
        cancelCmd();
        cmd = Cmd.KILL;
        targetId = target;
    }

    /** Хватает хозяина и убегает от ближайшей опасности. */
    public void commandRun(ServerPlayer p) {
        cancelCmd();
        // Nothing more happens unless the owner is in her level, but the earlier order has already
        // been cancelled.
        if (!(level() instanceof ServerLevel sl) || p.level() != sl) return;
        cmd = Cmd.RUN;
        runTicks = RUN_TICKS;
        p.stopRiding();
        p.startRiding(this);
        // The default direction is the owner's horizontal look. The nearest Enemy inside the box
        // expanded by 24, excluding Kur army minions, replaces it with a direction pointing away
        // from that enemy.
        Vec3 away = p.getViewVector(1.0f).multiply(1.0, 0.0, 1.0);
        LivingEntity danger = null;
        double bd = Double.MAX_VALUE;
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(24.0),
                x -> x instanceof Enemy && x.isAlive() && !KurArmy.isMinion(x))) {
            double d = e.distanceToSqr(this);
            if (d < bd) { bd = d; danger = e; }
        }
        if (danger != null) away = position().subtract(danger.position()).multiply(1.0, 0.0, 1.0);
        // Avoids normalizing a zero vector, as when the owner looks straight down or the enemy
        // shares her x and z.
        if (away.lengthSqr() < 1.0E-4) away = new Vec3(1, 0, 0);
        // The destination is 32 blocks away horizontally. With her at (0,64,0) and the enemy at
        // (10,64,0), away is (-10,0,0) and runTo is (-32,64,0).
        runTo = position().add(away.normalize().scale(32.0));
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.ENDER_DRAGON_FLAP, SoundSource.NEUTRAL, 1.0f, 1.2f);
    }

    public void onOwnerAttacked(ServerPlayer owner, LivingEntity attacker) {
        // Only attackers in her level within 32 blocks become the target; the next AI step fights
        // them.
        if (!valid(attacker, owner) || attacker.level() != level() || attacker.distanceTo(this) > 32) return;
        targetId = attacker.getUUID();
    }

    private boolean valid(@Nullable LivingEntity e, @Nullable ServerPlayer owner) {
        // Excludes the owner, herself and every other King Protea, so retaliation and rescues
        // never turn on them.
        return e != null && e.isAlive() && e != owner && e != this && !(e instanceof ValtaRenEntity);
    }

    // ---- кольцо ----

    /** Кольцо только что спасло хозяина: она бросается к нему и на обидчика. */
    public void onOwnerSaved(ServerPlayer owner) {
        teleportNear(owner);
        // из другого мира к нему приходит её копия - дальше действует она
        ValtaRenEntity self = owner.level().getEntity(getUUID()) instanceof ValtaRenEntity k ? k : this;
        // Regeneration with amplifier 1 (level II) for 200 ticks, which is 10 seconds.
        owner.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
        LivingEntity killer = owner.getLastHurtByMob();
        if (valid(killer, owner)) self.targetId = killer.getUUID();
        if (self.level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.HEART, owner.getX(), owner.getY() + 1.0, owner.getZ(), 20, 0.6, 0.6, 0.6, 0.1);
            sl.playSound(null, self.getX(), self.getY(), self.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 2.0f, 0.5f);
        }
    }

    /** Урон хозяина достаётся ей. */
    public void absorbForOwner(ServerPlayer owner, DamageSource source, float amount) {
        if (!(level() instanceof ServerLevel sl)) return;
        // Clearing the invulnerability time makes every absorbed hit count, even several within
        // the usual damage cooldown.
        setInvulnerableTime(0);
        hurtServer(sl, source, amount);
        if (source.getEntity() instanceof LivingEntity att && valid(att, owner)) targetId = att.getUUID();
        sl.sendParticles(ParticleTypes.HEART, owner.getX(), owner.getY() + 1.0, owner.getZ(), 3, 0.3, 0.4, 0.3, 0.0);
        actionBar(owner, L.t("§dКингпротея приняла удар на себя: -") + String.format("%.1f", amount));
    }

    /** Рядом с хозяином, в том числе в другом мире. */
    public boolean teleportNear(ServerPlayer o) {
        if (!(o.level() instanceof ServerLevel dest)) return false;
        // The radius grows with her width, so a larger Protea lands further off. The owner's own
        // position is used when no spot is found.
        Vec3 spot = SafeSpot.near(dest, this, o.position(), 2.0 + getBbWidth() * 0.5);
        if (spot == null) spot = o.position();
        getNavigation().stop();
        // Same-level moves use teleportTo. Otherwise a TeleportTransition is used, which reports
        // success only when teleport returns an entity.
        if (dest == level()) {
            teleportTo(spot.x, spot.y, spot.z);
            return true;
        }
        return teleport(new TeleportTransition(dest, spot, Vec3.ZERO, o.getYRot(), 0f, TeleportTransition.DO_NOTHING)) != null;
    }

    // ---- планета ----

    /** На вершине сердец она становится планетой и уносит туда хозяина. */
    private void tickPlanet(ServerLevel sl) {
        // Checked every 200 ticks once at MAX_HEARTS. With the owner offline, or when Planet
        // refuses, it simply tries again on a later check.
        if (getHearts() < MAX_HEARTS || tickCount % 200 != 0) return;
        ServerPlayer o = getOwner();
        if (o == null) return;
        if (!Planet.sendOwnerToPlanet(o, o.getBlockX(), o.getBlockZ())) return;
        ServantMemory.markPlanet(sl.getServer(), ownerId);
        sl.sendParticles(ParticleTypes.CHERRY_LEAVES, getX(), getY() + getBbHeight() * 0.5, getZ(), 200,
                getBbWidth(), getBbHeight() * 0.5, getBbWidth(), 0.05);
        // Passengers are ejected before discard so no one is removed with her.
        ejectPassengers();
        discard();
    }

    // ---- общение ----

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand calls pass so one click is handled once. The client side only reports SUCCESS,
        // and the server does the work.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        // The first player to interact with an ownerless Protea becomes her owner.
        if (ownerId == null) setOwner(sp);
        if (!isOwnedBy(sp)) {
            say(sp, L.t("*смотрит на тебя сверху вниз и отворачивается* Ты не мой."));
            return InteractionResult.SUCCESS;
        }
        ServerLevel sl = (ServerLevel) level();
        ItemStack stack = sp.getItemInHand(hand);
        // Checks run in order: ring, command book, empty hand or shears, food, then refusal.
        if (stack.is(ValtaRen.WEDDING_RING)) {
            if (married) {
                say(sp, L.t("*показывает тебе кольцо на твоей же руке* Оно уже твоё. И я тоже."));
                return InteractionResult.SUCCESS;
            }
            // The ring is consumed unless in creative mode. Marriage adds 20 trust, capped at
            // MAX_TRUST.
            if (!sp.isCreative()) stack.shrink(1);
            married = true;
            trust = Math.min(MAX_TRUST, trust + 20);
            ProteaRing.putOn(sp, this);
            sl.sendParticles(ParticleTypes.HEART, getX(), getY() + getBbHeight(), getZ(), 30, 1.0, 0.5, 1.0, 0.1);
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 2.0f, 1.2f);
            say(sp, L.t("Это... мне? *надевает кольцо тебе на палец* Теперь я не дам тебе умереть. Никогда."));
            return InteractionResult.SUCCESS;
        }
        if (stack.is(ValtaRen.COMMAND_BOOK)) {
            ProteaMenus.openCommandMenu(sp);
            return InteractionResult.SUCCESS;
        }
        if (stack.isEmpty() || stack.is(ValtaRen.PROTEA_SHEARS)) {
            ProteaMenus.openHeartMenu(sp, this);
            return InteractionResult.SUCCESS;
        }
        FoodProperties fp = stack.get(DataComponents.FOOD);
        if (fp != null) {
            if (!sp.isCreative()) stack.shrink(1);
            // Each food gives at least 1 point even with zero nutrition, heals by its nutrition
            // and adds 1 trust. For example, an action bar reading 6/4 means the next timer expiry
            // will grow her.
            addFoodPoints(Math.max(1, fp.nutrition()));
            trust = Math.min(MAX_TRUST, trust + 1);
            heal(fp.nutrition());
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EAT.value(), SoundSource.NEUTRAL, 1.0f, 0.8f);
            actionBar(sp, L.t("§dЕда: ") + food + "/" + foodNeed());
            return InteractionResult.SUCCESS;
        }
        say(sp, L.t("*наклоняет голову* Это не едят."));
        return InteractionResult.SUCCESS;
    }

    // ---- тик и ИИ ----

    @Override
    public void tick() {
        super.tick();
        // Growth and the planet check run only on the server and only while she is alive.
        // tickPlanet comes last because it may discard her.
        if (!(level() instanceof ServerLevel sl) || !isAlive()) return;
        tickGrowth(sl);
        tickPlanet(sl);
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        if (isRemoved()) return;
        // With the global AI switch off she stops walking each step and does nothing else.
        if (!ProteaEvents.aiEnabled) {
            getNavigation().stop();
            return;
        }
        ServerPlayer owner = getOwner();
        if (cmd == Cmd.RUN) {
            // A RUN ends when its ticks run out, the destination is missing, the owner is off her
            // back, or she is within 2 blocks. Otherwise she paths at speed 1.8 and skips
            // everything else. After a cancel, the same step goes on to targeting.
            if (--runTicks <= 0 || runTo == null || !isVehicle() || position().distanceTo(runTo) < 2.0) {
                cancelCmd();
            } else {
                getNavigation().moveTo(runTo.x, runTo.y, runTo.z, 1.8);
                return;
            }
        }
        LivingEntity target = currentTarget(level);
        // currentTarget returns null once the target is dead, gone or 48 blocks off, which
        // completes a KILL order.
        if (target == null && cmd == Cmd.KILL) cancelCmd(); // метка мертва - приказ выполнен
        // With no target, every 10 ticks she adopts her last attacker if valid returns true for
        // it.
        if (target == null && tickCount % 10 == 0 && valid(getLastHurtByMob(), owner)) target = getLastHurtByMob();
        if (target != null) {
            targetId = target.getUUID();
            fight(level, target);
            return;
        }
        // Following needs an online owner in her level and no stay order.
        if (owner == null || owner.level() != level || stay) return;
        double d = distanceTo(owner);
        // Over 32 blocks away she tries a teleport every 20 ticks and skips pathing when it
        // succeeds.
        if (d > 32.0 && tickCount % 20 == 0 && teleportNear(owner)) return;
        // The kept distance grows with her width, and she speeds up to 1.3 when more than 16
        // blocks away.
        double keep = 3.0 + getBbWidth();
        if (d > keep) getNavigation().moveTo(owner, d > 16.0 ? 1.3 : 1.0);
        else getNavigation().stop();
        if (tickCount % 10 == 0) getLookControl().setLookAt(owner);
    }

    @Nullable
    private LivingEntity currentTarget(ServerLevel level) {
        // Clears targetId when the target is missing from this level, dead, or 48 or more blocks
        // away, so a lost target is dropped rather than chased.
        if (targetId == null) return null;
        Entity e = level.getEntity(targetId);
        if (e instanceof LivingEntity le && le.isAlive() && le.distanceTo(this) < 48) return le;
        targetId = null;
        return null;
    }

    private void fight(ServerLevel level, LivingEntity target) {
        getLookControl().setLookAt(target);
        // Reach is half of each width plus 1.2. For example, two bodies 1 block wide give 0.5 +
        // 0.5 + 1.2 = 2.2.
        double reach = getBbWidth() * 0.5 + target.getBbWidth() * 0.5 + 1.2;
        if (distanceTo(target) > reach) {
            getNavigation().moveTo(target, 1.3);
            return;
        }
        getNavigation().stop();
        // At most one hit per 20 ticks.
        if (tickCount - lastAttack < 20) return;
        lastAttack = tickCount;
        swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
        target.hurtServer(level, damageSources().mobAttack(this), (float) attackDamage());
        // Knockback is horizontal with 0.3 lift; its strength is 0.4 + scale * 0.2, so 0.61 at
        // scale 1.05 and 1.6 at scale 6. It is skipped when both share x and z.
        Vec3 push = target.position().subtract(position()).multiply(1.0, 0.0, 1.0);
        if (push.lengthSqr() > 1.0E-4) {
            push = push.normalize().scale(0.4 + getProteaScale() * 0.2);
            target.push(push.x, 0.3, push.z);
        }
    }

    // ---- сохранение ----

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Owner is written only when set. cmd, targetId and runTo are not written.
        if (ownerId != null) out.putString("Owner", ownerId.toString());
        out.putString("OwnerName", ownerName);
        out.putInt("Hearts", getHearts());
        out.putInt("Food", food);
        out.putInt("Growths", growths);
        out.putLong("NextGrowth", nextGrowth);
        out.putInt("Trust", trust);
        out.putBoolean("Married", married);
        out.putBoolean("Stay", stay);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // An unparsable owner string gives a null owner, so the next player to interact claims
        // her.
        ownerId = in.getString("Owner").map(s -> {
            try { return UUID.fromString(s); }
            catch (IllegalArgumentException e) { return null; }
        }).orElse(null);
        ownerName = in.getStringOr("OwnerName", "");
        // Hearts are clamped on load. applyStats then makes the modifiers, health cap and hitbox
        // match the loaded value.
        entityData.set(DATA_HEARTS, Math.max(0, Math.min(MAX_HEARTS, in.getIntOr("Hearts", START_HEARTS))));
        applyStats();
        food = in.getIntOr("Food", 0);
        growths = in.getIntOr("Growths", 0);
        nextGrowth = in.getLongOr("NextGrowth", 0L);
        trust = in.getIntOr("Trust", 0);
        married = in.getBooleanOr("Married", false);
        stay = in.getBooleanOr("Stay", false);
    }
}
