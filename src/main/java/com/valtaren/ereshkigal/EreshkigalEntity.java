/*
 * Runs a server-driven companion mob with three states: a dormant clay vessel, an awake servant,
 * and a throne-bound shade. Each server tick dispatches on that state. The dormant vessel polls
 * for four soul lanterns and awakens, and the shade pins itself to KurRealm.THRONE. The awake
 * servant updates ultimate timers, integrity upkeep, queued dialogue, main-hand refill and
 * dimension following, while customServerAiStep picks targets, fights, guards the owner or
 * follows. Integrity is a synced 0-1000 counter that time, damage, wards and soul rips wear down
 * and the Nether and soul heal lanterns refill; crumble runs at zero. The menu-driven command
 * methods steer the same targetId, orderId and stay fields the AI reads.
 */
package com.valtaren.ereshkigal;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ereshkigal.kur.KurPrison;
import com.valtaren.ereshkigal.kur.KurRealm;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.medusa.Gorgon;
import com.valtaren.medusa.MedusaEntity;
import com.valtaren.medusa.PegasusEntity;
import com.valtaren.menu.EreshkigalMenus;
import com.valtaren.summon.ServantMemory;
import com.valtaren.util.SafeSpot;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The Ereshkigal servant in her clay vessel. A dormant vessel wakes when four
 * soul lanterns burn around it; awake, the clay slowly decays unless fed by the
 * Nether or by soul heal lanterns, and crumbles at zero integrity. In Kur she
 * may instead appear as an invulnerable shade on her throne.
 */
public class EreshkigalEntity extends PathfinderMob {
    /** Integrity 0-1000: the vessel's lifespan. Lanterns and the Nether restore
     * it; time and damage wear it down. */
    public static final int MAX_INTEGRITY = 1000;
    /**
     * With one point lost per 24 ticks, a full 1000-point vessel left without sustain lasts 24000
     * ticks, about 20 minutes.
     */
    public static final int DECAY_EVERY = 24; // 1 integrity / 1.2s without sustain
    /**
     * Integrity spent each time a spear strike's soul rip succeeds in fight; the same success also
     * heals her 6 health.
     */
    public static final int RIP_COST = 15;
    /**
     * Chance, checked with nextFloat after a landed, non-lethal spear strike, that Souls.rip is
     * attempted.
     */
    public static final float RIP_CHANCE = 0.30f;
    /**
     * Added in the same 20-tick check that also heals 0.5 health, and stacked with any soul heal
     * lantern power counted that second.
     */
    public static final int NETHER_REGEN = 3;  // integrity per second in the Nether

    /**
     * Synced entity data, so both sides read the same dormant flag; it is written only by
     * makeVessel, awaken and save loading.
     */
    private static final EntityDataAccessor<Boolean> DATA_DORMANT =
            SynchedEntityData.defineId(EreshkigalEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Synced integrity; outside its default, every write goes through setIntegrity's clamp, so the
     * value stays within 0..MAX_INTEGRITY.
     */
    private static final EntityDataAccessor<Integer> DATA_INTEGRITY =
            SynchedEntityData.defineId(EreshkigalEntity.class, EntityDataSerializers.INT);

    /**
     * Owning player's UUID. It stays null until makeVessel, makeShade, setOwner or a saved Owner
     * tag sets it; while null there is no owner to follow, guard or address.
     */
    private @Nullable UUID ownerId;
    /**
     * Display name captured whenever ownership is set; getOwnerName shows a dash while it is
     * empty.
     */
    private String ownerName = "";
    /**
     * When true she follows neither on foot nor across dimensions; the come, teleport and kill
     * commands and meetAfterKur clear it, and toggles flip it.
     */
    private boolean stay = false;
    /**
     * Decay warning stage: 0 means none given, 1 means the 300-integrity warning was given, 2
     * means the 100 one was; it drops back to 0 once integrity climbs above 300.
     */
    private int warned = 0;
    /**
     * Entity currently being fought, kept across ticks by currentTarget while it stays a foe
     * within 28 blocks; null means no fight, which also lets chatter run.
     */
    private @Nullable UUID targetId;
    /**
     * Target ordered through commandKill; findTarget prefers it over every other source until it
     * no longer resolves to a living foe.
     */
    private @Nullable UUID orderId;
    /**
     * Shade mode: tick, customServerAiStep, hurtServer and followAcross all branch away from
     * normal behaviour while it is set.
     */
    private boolean shade = false;
    /**
     * Game time at which the ultimate becomes usable again; it is saved, unlike the hover and army
     * timers.
     */
    private long ultReadyAt = 0L;
    /**
     * Game time until which tickHover replaces the normal AI step.
     */
    private long hoverUntil = 0L;
    /**
     * Game time at which the summoned souls' farewell line is spoken; 0 means no farewell is
     * pending.
     */
    private long armyUntil = 0L;
    /**
     * Target height for the hover, set four blocks above where startUltimate was called.
     */
    private double hoverY = 0.0;

    public EreshkigalEntity(EntityType<? extends EreshkigalEntity> type, Level level) {
        super(type, level);
    }

    /**
     * The 200 health sets the scale for the health thresholds used elsewhere, e.g. tickAfterUlt's
     * gentler line under 60 health and fragile under 50.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 200.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.ARMOR_TOUGHNESS, 4.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.7);
    }

    @Override
    protected void registerGoals() {
        // Only a float goal is registered; all walking, targeting and combat come from
        // customServerAiStep.
        goalSelector.addGoal(0, new FloatGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_DORMANT, false);
        // Integrity starts full, so an entity created without save data begins at 1000;
        // readAdditionalSaveData overwrites both values when loading.
        builder.define(DATA_INTEGRITY, MAX_INTEGRITY);
    }

    public boolean isDormant() { return entityData.get(DATA_DORMANT); }
    public int getIntegrity() { return entityData.get(DATA_INTEGRITY); }
    /**
     * Clamps into 0..MAX_INTEGRITY, so 998 plus NETHER_REGEN stores 1000 and a 40-point ward at 25
     * stores 0; this is why tickVessel tests integrity <= 0.
     */
    public void setIntegrity(int i) { entityData.set(DATA_INTEGRITY, Math.max(0, Math.min(MAX_INTEGRITY, i))); }
    public @Nullable UUID getOwnerId() { return ownerId; }
    public String getOwnerName() { return ownerName.isEmpty() ? "-" : ownerName; }
    public boolean isStaying() { return stay; }
    /**
     * Stopping navigation makes a newly staying vessel halt at once instead of finishing its
     * current path.
     */
    public void toggleStay() { stay = !stay; getNavigation().stop(); }
    /**
     * False for every player while ownerId is null.
     */
    public boolean isOwnedBy(Player p) { return ownerId != null && ownerId.equals(p.getUUID()); }
    public boolean isShade() { return shade; }

    public @Nullable LivingEntity fightTarget() {
        // Returns the target only on the server and only while it resolves in this level and is
        // alive; otherwise null, without clearing targetId.
        return targetId != null && level() instanceof ServerLevel sl
                && sl.getEntity(targetId) instanceof LivingEntity le && le.isAlive() ? le : null;
    }

    // ═════════════════════════════════════════════════════════════════════
    //   ULTIMATE
    // ═════════════════════════════════════════════════════════════════════

    public boolean ultReady() {
        // Shade and dormant vessels never report ready; otherwise readiness depends only on the
        // saved game-time cooldown.
        return !shade && !isDormant() && level().getGameTime() >= ultReadyAt;
    }

    public boolean isHovering() {
        // Purely time-based: once game time reaches hoverUntil this turns false, and tickAfterUlt
        // restores gravity on the next tick.
        return level().getGameTime() < hoverUntil;
    }

    /** Lift her into the air for the ultimate and record its timers. */
    public void startUltimate(long readyAt, long hoverEnd, long armyEnd) {
        // All three arguments are absolute game times chosen by the caller. hoverY comes from her
        // height at this moment, so tickHover climbs toward that Y plus 4.
        ultReadyAt = readyAt;
        hoverUntil = hoverEnd;
        armyUntil = armyEnd;
        hoverY = getY() + 4.0;
        // Stopping navigation and disabling gravity leave vertical motion entirely to tickHover.
        getNavigation().stop();
        setNoGravity(true);
    }

    public void queueLines(int delay, String... text) {
        // Appends to the existing queue rather than replacing it, but resets nextLine, so the
        // oldest pending line plays after delay ticks and the rest follow every 50 ticks via
        // tickLines.
        Collections.addAll(lines, text);
        nextLine = level().getGameTime() + delay;
    }

    /** Land after the hover, and dismiss the summoned souls when their time is up. */
    private void tickAfterUlt(ServerLevel sl) {
        // Runs every tick for the awake servant, before upkeep. The landing branch fires on the
        // first tick where isHovering is false and gravity is still off; it restores gravity and
        // adds 60 ticks of Slow Falling for the drop from hover height.
        long now = sl.getGameTime();
        if (!isHovering() && isNoGravity()) {
            setNoGravity(false);
            addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 0, false, false));
            sl.sendParticles(ParticleTypes.SOUL, getX(), getY(), getZ(), 20, 0.4, 0.2, 0.4, 0.03);
        }
        // armyUntil is zeroed before speaking, so the farewell is handled once; if the owner is
        // offline or she is dead, the line is simply skipped.
        if (armyUntil > 0 && now >= armyUntil) {
            armyUntil = 0;
            ServerPlayer o = getOwner();
            // The gentler line is chosen below 30% health, e.g. under 60 of 200.
            if (o != null && isAlive())
                say(o, getHealth() < getMaxHealth() * 0.3f
                        ? L.t("*души уходят под землю, она провожает их взглядом* ...Спасибо. Им, не тебе. Хотя... и тебе тоже. Немного.")
                        : L.t("*души одна за другой уходят под землю* Возвращайтесь в Кур. Вы хорошо послужили своей владычице."));
        }
    }

    /** While hovering she holds her height and fires soul beams at her target. */
    private void tickHover(ServerLevel level) {
        setNoGravity(true);
        // Vertical speed is a fifth of the remaining gap, clamped to -0.1..0.2. Four blocks below
        // hoverY gives 0.8, clamped to 0.2; half a block below gives 0.1; one block above gives
        // -0.1. Horizontal motion is zeroed, so she hangs in place.
        double dy = hoverY - getY();
        setDeltaMovement(0.0, Math.max(-0.1, Math.min(0.2, dy * 0.2)), 0.0);
        if (tickCount % 4 == 0)
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getY() - 0.1, getZ(), 3, 0.3, 0.05, 0.3, 0.01);
        if (tickCount % 10 == 0)
            level.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1.0, getZ(), 2, 0.5, 0.6, 0.5, 0.02);
        // Reuses the fight target while it is valid and otherwise searches every 10 ticks, the
        // same cadence as customServerAiStep.
        LivingEntity target = currentTarget(level);
        if (target == null && tickCount % 10 == 0) target = findTarget(level, getOwner());
        if (target == null) return;
        targetId = target.getUUID();
        getLookControl().setLookAt(target);
        // beamReady is shared with fight, so a ground beam also delays the first hover beam. While
        // hovering, the cooldown is 40 ticks and the range is under 20 blocks, instead of 60 and
        // 16.
        if (level.getGameTime() >= beamReady && distanceTo(target) < 20 && hasLineOfSight(target)) {
            beamReady = level.getGameTime() + 40;
            soulBeam(level, target);
        }
    }

    // ═════════════════════════════════════════════════════════════════════
    //   SHADE (KUR)
    // ═════════════════════════════════════════════════════════════════════

    /** Turn her into the invulnerable shade that sits on the throne in Kur. */
    public void makeShade(Player owner) {
        // Besides switching modes, this records ownership and pins her in place. stay keeps
        // followAcross out, persistence keeps her from despawning, and the main-hand KUR item is
        // set with zero drop chance.
        shade = true;
        stay = true;
        ownerId = owner.getUUID();
        ownerName = owner.getName().getString();
        setPersistenceRequired();
        setPermanentlyInvulnerable(true);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ValtaRen.KUR));
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);
    }

    /** Rejoin the owner once they are out of Kur. */
    public void meetAfterKur(ServerPlayer o) {
        // Clears any order, target and stay, so she resumes following at once.
        orderId = null;
        targetId = null;
        stay = false;
        // A different level means a dimension hop through followAcross, which can refuse (for
        // example for a shade or a Kur destination) and leave her where she is. In the same level
        // she teleports next to the owner, or onto them when SafeSpot.near returns null. The
        // greeting is sent either way.
        if (o.level() != level()) {
            followAcross(o);
        } else if (level() instanceof ServerLevel sl) {
            Vec3 spot = SafeSpot.near(sl, this, o.position(), 2.0);
            if (spot == null) spot = o.position();
            getNavigation().stop();
            teleportTo(spot.x, spot.y, spot.z);
            sl.sendParticles(ParticleTypes.SOUL, spot.x, spot.y + 1.0, spot.z, 25, 0.3, 0.7, 0.3, 0.03);
        }
        say(o, L.t("*выходит из облака душ и придирчиво тебя оглядывает* ...Цел. Хорошо. Не умирай так часто - мне некогда."));
    }

    /** The shade stays on the throne and leaves once the owner's imprisonment is over. */
    private void tickShade(ServerLevel sl) {
        // Velocity is zeroed every tick, and she is snapped back to the throne block's center
        // whenever she drifts more than one block (squared distance above 1).
        setDeltaMovement(Vec3.ZERO);
        BlockPos seat = KurRealm.THRONE;
        if (distanceToSqr(seat.getX() + 0.5, seat.getY() + 0.5, seat.getZ() + 0.5) > 1.0)
            teleportTo(seat.getX() + 0.5, seat.getY() + 0.5, seat.getZ() + 0.5);
        // Restores the KUR item if the main hand was emptied.
        if (getMainHandItem().isEmpty()) setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ValtaRen.KUR));
        ServerPlayer o = getOwner();
        // Phase 0 from KurPrison ends the shade: she is removed with discard, with no crumble,
        // memory update or drops. While the owner is offline this check is skipped and she stays.
        if (o != null && KurPrison.phase(o) == 0) { discard(); return; }
        // She faces the owner only when they are in this level within 32 blocks; otherwise all
        // three rotations are reset to yaw 0, so she faces a fixed direction on the throne.
        if (o != null && o.level() == sl && o.distanceTo(this) < 32) {
            getLookControl().setLookAt(o);
        } else {
            setYRot(0.0f);
            yBodyRot = 0.0f;
            setYHeadRot(0.0f);
        }
        if (tickCount % 30 == 0)
            sl.sendParticles(ParticleTypes.SOUL, getX(), getY() + 0.2, getZ(), 2, 0.4, 0.1, 0.4, 0.01);
    }

    // ═════════════════════════════════════════════════════════════════════
    //   OWNER
    // ═════════════════════════════════════════════════════════════════════

    public @Nullable ServerPlayer getOwner() {
        // Looks up the online player by UUID. It returns null on the client, when she is unowned,
        // or when the owner is offline, so every caller checks for null.
        if (ownerId != null && level() instanceof ServerLevel sl)
            return sl.getServer().getPlayerList().getPlayer(ownerId);
        return null;
    }

    /** A freshly carved, dormant vessel bound to its carver. */
    public void makeVessel(Player carver) {
        // The dormant flag and setNoAi keep the vessel still until awaken clears both. The main
        // hand is emptied, so the KUR item appears only after waking, through the refill in tick.
        ownerId = carver.getUUID();
        ownerName = carver.getName().getString();
        entityData.set(DATA_DORMANT, true);
        setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        setNoAi(true);
        setPersistenceRequired();
    }

    public void setOwner(Player p) {
        ownerId = p.getUUID();
        ownerName = p.getName().getString();
        // Only an awake vessel is reported to ServantMemory and UnderworldPeace; a dormant one is
        // left for awaken to report.
        if (level() instanceof ServerLevel sl && !isDormant()) {
            ServantMemory.markAlive(sl.getServer(), ownerId, "ereshkigal", this);
            UnderworldPeace.refresh(sl.getServer(), ownerId);
        }
    }

    public void say(ServerPlayer p, String text) {
        // Every line gets a header passed through L.t and is sent as a system message to that
        // single player.
        p.sendSystemMessage(Component.literal(L.t("§6<Эрешкигаль> §f") + text));
    }

    // queued dialogue, spoken one line at a time
    private final ArrayDeque<String> lines = new ArrayDeque<>();
    /**
     * Game time at which tickLines may speak the next queued line.
     */
    private long nextLine = 0L;

    private void intro() {
        // Queues the four first-contact lines and schedules the first for 30 ticks later;
        // tickLines spaces the rest 50 ticks apart, so the script takes 30 + 3 × 50 = 180 ticks.
        lines.add(L.t("...Ты осмелился позвать владычицу подземного мира? В глиняной кукле?"));
        lines.add(L.t("*разглядывает свои руки - глина ещё тёплая от огня душ* Хм. Неуклюже. Но... сойдёт."));
        lines.add(L.t("Я - Эрешкигаль, хозяйка Иркаллы. Мёртвые тебя теперь не тронут. Скажи спасибо."));
        lines.add(L.t("И не думай, что я делаю это ради тебя! Просто... в подземном мире очень скучно. Вот и всё."));
        nextLine = level().getGameTime() + 30;
    }

    private void greetReturn(ServerPlayer p, int times) {
        // times is the sum of remembered departures and deaths passed in by awaken; at 3 or more
        // the weary greeting is chosen.
        say(p, times >= 3
                ? L.t("*вздыхает* Опять новое тело. Ты хоть понимаешь, сколько душ уходит на каждую куклу? ...Ладно. Я рада тебя видеть.")
                : L.t("...снова ты. Я помню тебя. Подземный мир был таким тихим без твоего шума."));
    }

    private void tickLines(ServerLevel sl) {
        // Lines stay queued while the owner is offline and resume when they return; each spoken
        // line pushes the next one 50 ticks out.
        if (lines.isEmpty() || sl.getGameTime() < nextLine) return;
        ServerPlayer o = getOwner();
        if (o == null) return;
        say(o, lines.poll());
        nextLine = sl.getGameTime() + 50;
    }

    // ═════════════════════════════════════════════════════════════════════
    //   SAVE
    // ═════════════════════════════════════════════════════════════════════

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        // Writes owner, mode flags, integrity, warning stage, ring and ultimate cooldown. The
        // target, order, hover and army timers, cooldowns and line queue are not written, so after
        // a reload they start from their field defaults.
        super.addAdditionalSaveData(out);
        // Owner is omitted when null, and readAdditionalSaveData maps a missing tag back to null.
        if (ownerId != null) out.putString("Owner", ownerId.toString());
        out.putString("OwnerName", ownerName);
        out.putBoolean("Dormant", isDormant());
        out.putInt("Integrity", getIntegrity());
        out.putBoolean("Stay", stay);
        out.putInt("Warned", warned);
        out.putBoolean("Ring", hasRing);
        out.putBoolean("Shade", shade);
        out.putLong("UltReady", ultReadyAt);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // A missing or malformed Owner string yields null instead of throwing, which leaves the
        // vessel unowned.
        ownerId = in.getString("Owner").map(s -> {
            try {
                return UUID.fromString(s);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }).orElse(null);
        ownerName = in.getStringOr("OwnerName", "");
        entityData.set(DATA_DORMANT, in.getBooleanOr("Dormant", false));
        // Goes through setIntegrity, so out-of-range saved values are clamped, and a missing tag
        // means full integrity.
        setIntegrity(in.getIntOr("Integrity", MAX_INTEGRITY));
        stay = in.getBooleanOr("Stay", false);
        warned = in.getIntOr("Warned", 0);
        hasRing = in.getBooleanOr("Ring", false);
        shade = in.getBooleanOr("Shade", false);
        ultReadyAt = in.getLongOr("UltReady", 0L);
    }

    @Override
    public boolean removeWhenFarAway(double d) {
        // Never despawns for distance, whatever d is.
        return false;
    }

    @Override
    public boolean isPushable() {
        // a dormant sculpture can't be pushed
        return !isDormant() && super.isPushable();
    }

    // ═════════════════════════════════════════════════════════════════════
    //   AWAKENING
    // ═════════════════════════════════════════════════════════════════════

    /** All soul-lantern positions within a 7x4x7 box around her. */
    private List<BlockPos> soulLanterns(ServerLevel sl) {
        // Scans 7 × 4 × 7 = 196 positions, from one below to two above her block. It stores
        // immutable copies because betweenClosed reuses a single mutable position.
        List<BlockPos> res = new ArrayList<>();
        BlockPos c = blockPosition();
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-3, -1, -3), c.offset(3, 2, 3))) {
            if (sl.getBlockState(p).is(Blocks.SOUL_LANTERN)) res.add(p.immutable());
        }
        return res;
    }

    private void tickDormant(ServerLevel sl) {
        // Checks once per 20 ticks. The smoulder test also needs tickCount to be a multiple of 60,
        // so it shows on every third check.
        if (tickCount % 20 != 0) return;
        List<BlockPos> lanterns = soulLanterns(sl);
        if (lanterns.size() < 4) {
            // too few lanterns - a dim smoulder shows it's waiting
            if (!lanterns.isEmpty() && tickCount % 60 == 0)
                sl.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1.2, getZ(), lanterns.size(), 0.2, 0.3, 0.2, 0.01);
            return;
        }
        // only one living Ereshkigal per owner
        if (ownerId != null && ServantMemory.isAlive(sl.getServer(), ownerId, "ereshkigal")) {
            if (tickCount % 200 == 0) {  // the lanterns burn, but she already walks elsewhere
                ServerPlayer o = getOwner();
                if (o != null && o.distanceTo(this) < 24)
                    o.sendSystemMessage(Component.literal(
                            L.t("§7Фонари горят, но сосуд молчит. Владычица уже ходит по этому миру - второе тело ей не нужно.")));
            }
            return;
        }
        // With more than four lanterns, only the first four in scan order are burnt out; the rest
        // stay soul lanterns.
        awaken(sl, lanterns.subList(0, 4));
    }

    /** Burn the lanterns out, fill her, and run the whole first-contact script
     * (or the returning-soul script, keyed by her memory). */
    private void awaken(ServerLevel sl, List<BlockPos> lanterns) {
        // Each chosen soul lantern becomes a plain lantern with the same HANGING value, so a
        // hanging lantern stays hanging. Then the dormant flag, noAi, integrity, health and
        // warning stage are reset before any ownership step runs.
        Vec3 chest = position().add(0, 1.2, 0);
        for (BlockPos p : lanterns) {
            BlockState st = sl.getBlockState(p);
            sl.setBlock(p, Blocks.LANTERN.defaultBlockState()
                    .setValue(LanternBlock.HANGING, st.getValue(LanternBlock.HANGING)), Block.UPDATE_ALL);
            // the fire visibly FLOWS INTO her chest
            Vec3 from = Vec3.atCenterOf(p);
            // t steps by 0.08 from the lantern's center to her chest, drawing a dotted line of
            // flame particles.
            for (double t = 0; t <= 1.0; t += 0.08) {
                Vec3 q = from.lerp(chest, t);
                sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, q.x, q.y, q.z, 1, 0.02, 0.02, 0.02, 0.0);
            }
        }
        entityData.set(DATA_DORMANT, false);
        setNoAi(false);
        setIntegrity(MAX_INTEGRITY);
        setHealth(getMaxHealth());
        warned = 0;
        sl.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1.0, getZ(), 60, 0.5, 0.8, 0.5, 0.05);
        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CLAY.defaultBlockState()),
                getX(), getY() + 1.0, getZ(), 40, 0.3, 0.6, 0.3, 0.1);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.NEUTRAL, 1.5f, 0.7f);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.NEUTRAL, 2.0f, 0.6f);
        // An unowned vessel wakes with effects and sounds only; nothing is registered and no
        // dialogue runs, and mobInteract later lets the first player to interact claim her.
        if (ownerId == null) return;
        // mem is fetched before markAlive is called; its Known flag chooses between greetReturn
        // and the first-contact intro.
        CompoundTag mem = ServantMemory.get(sl.getServer(), ownerId, "ereshkigal");
        ServantMemory.markAlive(sl.getServer(), ownerId, "ereshkigal", this);
        UnderworldPeace.refresh(sl.getServer(), ownerId);   // the pact re-binds on awakening
        ServerPlayer o = getOwner();
        // An offline owner still gets the registration above, but no book and no greeting.
        if (o == null) return;
        giveBook(o);
        if (mem.getBooleanOr("Known", false)) {
            greetReturn(o, mem.getIntOr("Departures", 0) + mem.getIntOr("Deaths", 0));
        } else {
            say(o, L.t("*глиняные веки дрогнули - и открылись алые глаза*"));
            intro();
        }
    }

    /** Integrity a soul heal lantern restores per second; 0 for any other block. */
    public static int lanternPower(BlockState st) {
        // Matches on the block instance; any other block, plain soul lanterns included, gives 0.
        return st.getBlock() instanceof SoulHealLanternBlock h ? h.power() : 0;
    }

    /** Integrity upkeep: the Nether and nearby soul heal lanterns feed the clay;
     * anywhere else it decays unless the owner is in Kur. */
    private void tickVessel(ServerLevel sl) {
        // In the Nether there is no time-based decay; elsewhere integrity falls one point per
        // DECAY_EVERY ticks unless ownerInKur is true. Lantern feeding, warnings and the zero
        // check run in every dimension.
        boolean nether = sl.dimension() == Level.NETHER;
        if (nether) {
            if (tickCount % 20 == 0) {
                // This sits inside the 20-tick block, so it adds three per second; the nested
                // 60-tick test fires on every third pass.
                setIntegrity(getIntegrity() + NETHER_REGEN);
                if (getHealth() < getMaxHealth()) heal(0.5f);
                if (tickCount % 60 == 0)
                    sl.sendParticles(ParticleTypes.SOUL, getX(), getY() + 0.3, getZ(), 2, 0.3, 0.1, 0.3, 0.01);
            }
        } else if (tickCount % DECAY_EVERY == 0 && !ownerInKur()) {
            // no decay while the owner is in Kur
            setIntegrity(getIntegrity() - 1);
        }
        // Once per second, scans a 13 × 8 × 13 box (6 out, 3 below, 4 above) for soul heal
        // lanterns, adding each one's power and 0.5 health per counted lantern. For example,
        // powers 2, 2 and 5 give +9 integrity and 1.5 health; a fourth lantern is never reached
        // because the loop breaks at n = 3.
        if (tickCount % 20 == 0) {
            int total = 0;
            int n = 0;
            Vec3 chest = position().add(0, 1.1, 0);
            BlockPos c = blockPosition();
            for (BlockPos p : BlockPos.betweenClosed(c.offset(-6, -3, -6), c.offset(6, 4, 6))) {
                int pw = lanternPower(sl.getBlockState(p));
                if (pw <= 0) continue;
                total += pw;
                n++;
                // the fire flows from the lantern into her chest
                Vec3 from = Vec3.atCenterOf(p);
                for (double t = 0; t <= 1.0; t += 0.1) {
                    Vec3 q = from.lerp(chest, t);
                    sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, q.x, q.y, q.z, 1, 0, 0, 0, 0);
                }
                if (n >= 3) break; // at most three lanterns count
            }
            if (total > 0) {
                setIntegrity(getIntegrity() + total);
                if (getHealth() < getMaxHealth()) heal(0.5f * n);
                if (tickCount % 100 == 0)
                    sl.playSound(null, getX(), getY(), getZ(), SoundEvents.SOUL_ESCAPE.value(),
                            SoundSource.NEUTRAL, 0.5f, 1.4f);
            }
        }
        // she warns of her own decay - in words and in a limp
        int integrity = getIntegrity();
        ServerPlayer o = getOwner();
        // Warnings re-arm only above 300, so a vessel hovering around that line warns once per
        // dip: 301 → 300 warns, and 300 → 301 re-arms.
        if (integrity > 300 && warned > 0) warned = 0;     // saved - the warnings re-arm
        if (integrity <= 300 && warned < 1) {
            warned = 1;
            if (o != null) say(o, L.t("*по глине бегут тонкие трещины* ...этот сосуд долго не протянет. Позаботься о нём. Не для меня - для себя."));
        }
        // Both checks can fire in one tick: a drop from 350 to 90 sets warned to 1 and then to 2,
        // sending both lines.
        if (integrity <= 100 && warned < 2) {
            warned = 2;
            if (o != null) say(o, L.t("*сосуд крошится на глазах* Я... не удержусь в нём. Огонь душ - сейчас!"));
        }
        if (integrity <= 300 && tickCount % 40 == 0) {     // the pot heaves under its cracks
            // Every 40 ticks this adds 60 ticks of Slowness, so the effect does not lapse while
            // integrity is at or below 300; the amplifier is 1 (Slowness II) at 100 or less.
            addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, integrity <= 100 ? 1 : 0, false, false));
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CLAY.defaultBlockState()),
                    getX(), getY() + 1.0, getZ(), integrity <= 100 ? 10 : 4, 0.25, 0.5, 0.25, 0.05);
        }

        // Integrity is clamped at 0, so this fires exactly when it reaches 0.
        if (integrity <= 0) crumble(sl);
    }

    private boolean ownerInKur() {
        ServerPlayer o = getOwner();
        // False while the owner is offline, so decay applies again when they log out.
        return o != null && KurRealm.isKur(o.level());
    }

    /** At zero integrity the vessel breaks apart and her spirit returns to the
     * underworld, remembering her owner. */
    public void crumble(ServerLevel sl) {
        // This path ends with discard, not die, so the drops and memory updates happen here: 2-4
        // clay balls (2 plus nextInt(3)), the ring if worn, and a departure report to
        // ServantMemory for an owned vessel.
        ServerPlayer o = getOwner();
        if (o != null)
            say(o, L.t("*глина осыпается с её плеч* ...не смей грустить. Слепи мне новое тело - и я приду. Обещаю."));
        sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CLAY.defaultBlockState()),
                getX(), getY() + 0.9, getZ(), 120, 0.35, 0.8, 0.35, 0.15);
        sl.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1.0, getZ(), 40, 0.3, 0.6, 0.3, 0.03);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.DECORATED_POT_SHATTER, SoundSource.NEUTRAL, 1.5f, 0.6f);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.NEUTRAL, 2.0f, 0.5f);
        spawnAtLocation(sl, new ItemStack(Items.CLAY_BALL, 2 + getRandom().nextInt(3)));
        if (hasRing) spawnAtLocation(sl, new ItemStack(ValtaRen.WEDDING_RING));
        if (ownerId != null) {
            ServantMemory.departed(sl.getServer(), ownerId, "ereshkigal", this);
            UnderworldPeace.refresh(sl.getServer(), ownerId);
            if (o != null) o.sendSystemMessage(Component.literal(
                    L.t("§6[Эрешкигаль] Сосуд рассыпался. Эрешкигаль вернулась в подземный мир, но помнит тебя.")));
        }
        discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // Returning false skips super entirely, so there is no health loss, no knockback and no
        // integrity cost. The remark has a 1-in-2 chance and is only for her own owner.
        if (shade) {
            // the shade on her throne can't be harmed; the owner may get a remark
            if (source.getEntity() instanceof ServerPlayer p && isOwnedBy(p)
                    && getRandom().nextInt(2) == 0)
                say(p, L.t("*даже не шелохнувшись* Ты поднял руку на владычицу в её собственном доме? Смело. Глупо, но смело."));
            return false;
        }
        // a dormant vessel shatters back into clay at any player's blow
        if (isDormant()) {
            // Only a player-caused blow shatters the vessel, dropping two clay. Every other source
            // just returns false, so a dormant vessel takes no damage through this method.
            if (source.getEntity() instanceof Player) {
                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CLAY.defaultBlockState()),
                        getX(), getY() + 0.9, getZ(), 60, 0.3, 0.7, 0.3, 0.1);
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.MUD_BREAK, SoundSource.BLOCKS, 1.0f, 0.8f);
                spawnAtLocation(level, new ItemStack(Items.CLAY, 2));
                discard();
            }
            return false;
        }
        // This block only produces a 1-in-3 protest when the attacker is the owner. A soul
        // attacker passes through it unchanged, and either way the damage is still applied below.
        if (source.getEntity() instanceof LivingEntity direct && (direct == getOwner() || Souls.isSoul(direct))) {
            // hit by her own owner: now and then she protests
            if (direct == getOwner() && direct instanceof ServerPlayer p && getRandom().nextInt(3) == 0)
                say(p, L.t("Ай! Ты что творишь?! Этот сосуд и так держится на честном слове!"));
        }
        float before = getHealth();
        boolean hurt = super.hurtServer(level, source, damage);
        // Integrity drops by twice the raw damage argument, truncated: a 7.5 hit costs 15. It uses
        // damage, not the armor-reduced health loss.
        if (hurt && isAlive()) setIntegrity(getIntegrity() - (int) (damage * 2));
        // a mob's blow that took at least what she has left unleashes her ultimate
        float dealt = before - getHealth();
        // dealt is the actual health loss. The ultimate fires when she survives a mob's hit whose
        // loss is at least her remaining health, so one more equal hit would kill: at 20 health, a
        // 12 loss leaves 8 ≤ 12 and triggers it; a 5 loss leaving 15 does not.
        if (hurt && isAlive() && dealt > 0 && getHealth() <= dealt
                && source.getEntity() instanceof Mob && ultReady()) EreshUltimate.unleash(level, this);
        return hurt;
    }

    // ═════════════════════════════════════════════════════════════════════
    //   TALK
    // ═════════════════════════════════════════════════════════════════════

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand interactions pass. The dormant, shade, claim, ring and menu branches are tried
        // in that order, each ending with SUCCESS; on the client the method also returns SUCCESS
        // without acting.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (player instanceof ServerPlayer sp) {
            if (isDormant()) {
                sp.sendSystemMessage(Component.literal(L.t("§7*глиняная фигура безмолвна. Ей не хватает огня душ*")));
                return InteractionResult.SUCCESS;
            }
            if (shade) {
                // on her throne she only talks
                ItemStack h = sp.getItemInHand(hand);
                // A vial or book gets a fixed reply; anything else picks one of three remarks at
                // random.
                String s = h.is(ValtaRen.SOUL_VIAL) ? L.t("Не мне в руки, мастер. На алтарь.")
                        : h.is(ValtaRen.ERESHKIGAL_BOOK) ? L.t("*смеётся* Книга? Здесь? В Куре приказываю я.")
                        : switch (getRandom().nextInt(3)) {
                            case 0 -> L.t("*смотрит сверху вниз* Что-то хотел, страж?");
                            case 1 -> L.t("Не стой столбом у трона. У тебя клетки.");
                            default -> L.t("...Нравится мой трон? Сама кости подбирала.");
                        };
                say(sp, s);
                return InteractionResult.SUCCESS;
            }
            // The first player to interact with an awake, unowned vessel becomes her owner through
            // setOwner.
            if (ownerId == null) setOwner(sp);
            if (!isOwnedBy(sp)) {
                say(sp, L.t("Ты мне не мастер. Ступай, пока я не передумала."));
                return InteractionResult.SUCCESS;
            }
            ItemStack held = sp.getItemInHand(hand);
            if (held.is(ValtaRen.WEDDING_RING)) {
                ringOffer(sp, held);
                return InteractionResult.SUCCESS;
            }
            EreshkigalMenus.open(sp, this);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.SUCCESS;
    }

    // ═════════════════════════════════════════════════════════════════════
    //   TICK + AI
    // ═════════════════════════════════════════════════════════════════════

    @Override
    public void tick() {
        // Client copies run only the base tick. Dormant and shade states return early, so ultimate
        // landing, upkeep, weapon refill, following and chatter run only for an awake servant.
        super.tick();
        if (!(level() instanceof ServerLevel sl)) return;
        if (isDormant()) { tickDormant(sl); return; }
        if (shade) { tickShade(sl); tickLines(sl); return; }
        tickAfterUlt(sl);
        tickVessel(sl);
        tickLines(sl);
        // The KUR item is restored every tick the main hand is empty, with zero drop chance on the
        // restored stack.
        if (getMainHandItem().isEmpty()) {
            setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ValtaRen.KUR));
            setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        }
        // dimension-follow is mostly driven by the player's level-change event
        // (registerEvents below); this catches her if she was left behind
        ServerPlayer o = getOwner();
        // Checked every 40 ticks, so a left-behind servant catches up within two seconds; chatter
        // runs only while both share this level.
        if (o != null && o.level() != sl && !stay && tickCount % 40 == 0) followAcross(o);
        if (o != null && o.level() == sl) tickChatter(sl, o);
    }

    /** Follow her owner between dimensions. */
    public boolean followAcross(ServerPlayer o) {
        // Refuses for dormant, staying or shade vessels, when the owner's level is not a
        // ServerLevel, and for any Kur destination. Otherwise she teleports with zero velocity,
        // facing the owner's yaw. It returns whether the teleport produced an entity, which
        // registerEvents uses to decide whether to speak.
        if (isDormant() || stay || shade || !(o.level() instanceof ServerLevel dest)) return false;
        if (KurRealm.isKur(dest)) return false;   // she never follows into Kur
        Vec3 spot = SafeSpot.near(dest, this, o.position(), 2.0);
        if (spot == null) spot = o.position();   // no safe spot: land on the owner
        var moved = teleport(new TeleportTransition(
                dest, spot, Vec3.ZERO, o.getYRot(), 0f, TeleportTransition.DO_NOTHING));
        if (moved != null) dest.sendParticles(ParticleTypes.SOUL, spot.x, spot.y + 1.0, spot.z, 30, 0.4, 0.8, 0.4, 0.03);
        return moved != null;
    }

    /** When a player changes dimension, their following Ereshkigal comes along
     * and remarks on where they arrived. */
    public static void registerEvents() {
        // Fires after a player changes level and scans only the origin level for that player's
        // awake, non-staying servants. Each one that arrives says a line chosen by the destination
        // dimension.
        ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.register((player, origin, destination) -> {
            for (EreshkigalEntity e : origin.getEntities(ValtaRen.ERESHKIGAL,
                    x -> x.isAlive() && x.isOwnedBy(player) && !x.isDormant() && !x.isStaying())) {
                if (e.followAcross(player))
                    e.say(player, destination.dimension() == Level.NETHER
                            ? L.t("*вдыхает жар Незера* ...Тепло. Почти как дома.")
                            : destination.dimension() == Level.END
                            ? L.t("Пустота и тишина. Не бойся, мастер, - мёртвым здесь тоже нечего делать.")
                            : L.t("*стряхивает с подола пепел* Я рядом."));
            }
        });
    }

    /**
     * 0 means unscheduled; the first tickChatter call only sets it.
     */
    private long nextChatter = 0L;

    /** Idle chatter now and then while the owner is near and nothing is being fought. */
    private void tickChatter(ServerLevel sl, ServerPlayer o) {
        long now = sl.getGameTime();
        // The first delay is 2400-4799 ticks, two to four minutes.
        if (nextChatter == 0) { nextChatter = now + 2400 + getRandom().nextInt(2400); return; }
        // While a fight or a distance over 12 blocks blocks the line, nextChatter is not moved, so
        // the line plays as soon as the block lifts.
        if (now < nextChatter || targetId != null || o.distanceTo(this) > 12) return;
        nextChatter = now + 3600 + getRandom().nextInt(3600); // 3-6 minutes apart
        String line;
        // Checks run in priority order: Nether, integrity under 400, owner under 40% health,
        // darkness outside, then one of three random lines.
        if (sl.dimension() == Level.NETHER) line = L.t("Здесь мой сосуд заживает сам. Может, останемся подольше? ...Это не просьба. Просто мысль.");
        else if (getIntegrity() < 400) line = L.t("*прячет треснувшую руку за спину* Всё в порядке. Не смотри так.");
        else if (o.getHealth() < o.getMaxHealth() * 0.4f) line = L.t("Ты ранен. Не смей умирать раньше времени - твою душу я заберу сама, когда придёт срок.");
        else if (sl.isDarkOutside()) line = L.t("Ночь... Мёртвые бродят по поверхности. Пусть смотрят, кому ты служишь. Вернее - кто служит тебе.");
        else switch (getRandom().nextInt(3)) {
            case 0 -> line = L.t("*смотрит на солнце, щурится* Слишком ярко. В Иркалле никогда не бывает так... шумно.");
            case 1 -> line = L.t("Ты знаешь, сколько лет я была одна? ...Забудь, что я спросила.");
            default -> line = L.t("*поправляет копьё* Если кто-то тебя обидит - скажи. Я выбью из него душу. Вежливо.");
        }
        say(o, line);
    }

    // ability cooldowns (game time)
    private long beamReady = 0L, rallyReady = 0L, wardReady = 0L;
    /**
     * Makes the rally announcement play once per fight; customServerAiStep resets it whenever no
     * target is found.
     */
    private boolean rallied = false;

    /** Is the vessel in trouble? Below a quarter of her health or 200 integrity
     * she stops trading blows and keeps her distance. */
    private boolean fragile() {
        // Integrity under 200 or health under a quarter, e.g. 49 of 200, makes fight keep her
        // distance instead of meleeing.
        return getIntegrity() < 200 || getHealth() < getMaxHealth() * 0.25f;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // The base step runs first; dormant, removed and shade vessels then skip everything below.
        if (isDormant() || isRemoved() || shade) return; // the shade holds its throne
        // Hovering replaces the whole step, so she neither guards, follows nor melees until the
        // hover ends.
        if (isHovering()) { tickHover(level); return; }
        ServerPlayer owner = getOwner();
        // Guarding is checked every tick before targeting, so a ward can land even in the middle
        // of a fight.
        if (owner != null && owner.level() == level) guardOwner(level, owner);
        LivingEntity target = currentTarget(level);
        // A fresh search runs only every 10 ticks, limiting entity scans; in the ticks between, a
        // lost target leaves her following the owner.
        if (target == null && tickCount % 10 == 0) target = findTarget(level, owner);
        if (target != null) {
            targetId = target.getUUID();
            fight(level, target, owner);
            return;
        }
        targetId = null;
        rallied = false;                     // next real fight gets its rally call
        // Following stops here when she is ownerless or staying, or the owner is in another level.
        if (owner == null || owner.level() != level || stay) return;
        double d = distanceTo(owner);
        // too far behind: step straight to the owner
        if (d > 24.0 && tickCount % 20 == 0) {
            // Beyond 24 blocks she teleports once per second, but only to a spot SafeSpot.near
            // finds; when it finds none she falls through to walking.
            Vec3 spot = SafeSpot.near(level, this, owner.position(), 2.0);
            if (spot != null) { getNavigation().stop(); teleportTo(spot.x, spot.y, spot.z); return; }
        }
        // worn down: rest by the nearest soul heal lantern
        if (getIntegrity() < MAX_INTEGRITY * 0.5 && d < 20 && tickCount % 20 == 0) {
            BlockPos lantern = nearestLantern(level, 16);
            if (lantern != null && lantern.distSqr(blockPosition()) > 16) {
                getNavigation().moveTo(lantern.getX() + 0.5, lantern.getY(), lantern.getZ() + 0.5, 1.0);
                return;
            } else if (lantern != null) { getNavigation().stop(); return; }
        }
        // keep pace; a long run closes the gap with a burst
        if (d > 4.0) getNavigation().moveTo(owner, d > 12.0 ? 1.25 : 1.0);
        else getNavigation().stop();
    }

    /** Nearest soul heal lantern within r blocks horizontally, if any. */
    private @Nullable BlockPos nearestLantern(ServerLevel level, int r) {
        // Checks every position in a (2r+1) × 9 × (2r+1) box, 33 × 9 × 33 for r = 16, keeping the
        // closest by squared distance; on a tie the first one found is kept.
        BlockPos c = blockPosition();
        BlockPos best = null;
        double bd = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-r, -4, -r), c.offset(r, 4, r))) {
            if (lanternPower(level.getBlockState(p)) <= 0) continue;
            double dd = p.distSqr(c);
            if (dd < bd) { bd = dd; best = p.immutable(); }
        }
        return best;
    }

    /** Ward the owner: when they're low and she's near, lay Resistance II and
     * Regeneration II on them and spend a little of herself. */
    private void guardOwner(ServerLevel level, ServerPlayer owner) {
        long now = level.getGameTime();
        // Requires the 600-tick cooldown to have passed, owner health at or below 30%, the owner
        // within 16 blocks, and a non-creative owner.
        if (now < wardReady || owner.getHealth() > owner.getMaxHealth() * 0.3f
                || owner.distanceTo(this) > 16 || owner.isCreative()) return;
        wardReady = now + 600;               // 30s cooldown
        owner.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 120, 1), this);
        owner.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1), this);
        setIntegrity(getIntegrity() - 40);   // the ward costs her
        // a visible stream of soul fire from her to the owner
        Vec3 a = position().add(0, 1.2, 0), b = owner.position().add(0, 1.0, 0);
        for (double t = 0; t <= 1.0; t += 0.06) {
            Vec3 q = a.lerp(b, t);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, q.x, q.y, q.z, 1, 0.02, 0.02, 0.02, 0.0);
        }
        level.sendParticles(ParticleTypes.SOUL, owner.getX(), owner.getY() + 1.0, owner.getZ(), 25, 0.5, 0.7, 0.5, 0.02);
        level.playSound(null, owner.getX(), owner.getY(), owner.getZ(), SoundEvents.RESPAWN_ANCHOR_CHARGE, SoundSource.NEUTRAL, 1.0f, 1.2f);
        say(owner, L.t("*встаёт между тобой и смертью* Нет. Его душа принадлежит мне, а не вам!"));
    }

    /** A beam of soul fire: magic damage, and slowness on a hit. */
    private void soulBeam(ServerLevel level, LivingEntity target) {
        // The beam is always drawn and heard; Slowness II for 60 ticks is applied only when the 5
        // indirect-magic damage is accepted.
        swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
        Vec3 a = getEyePosition(), b = target.position().add(0, target.getBbHeight() * 0.5, 0);
        for (double t = 0; t <= 1.0; t += 0.04) {
            Vec3 q = a.lerp(b, t);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, q.x, q.y, q.z, 1, 0.03, 0.03, 0.03, 0.0);
        }
        level.playSound(null, getX(), getY(), getZ(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 1.2f, 1.5f);
        if (target.hurtServer(level, damageSources().indirectMagic(this, this), 5.0f))
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1), this);
    }

    /** Spear strikes up close, soul beams from range, and her subjects rallied
     * against the target; when fragile or facing a swelling creeper she keeps
     * her distance. */
    private void fight(ServerLevel level, LivingEntity target, @Nullable ServerPlayer owner) {
        // Reach is the two half-widths plus 2.2, e.g. 0.3 + 0.3 + 2.2 = 2.8 for two bodies 0.6
        // wide. Each call runs the rally, then the ranged beam, then either caution or melee.
        getLookControl().setLookAt(target);
        double d = distanceTo(target);
        double reach = getBbWidth() * 0.5 + target.getBbWidth() * 0.5 + 2.2;
        long now = level.getGameTime();
        RandomSource rnd = getRandom();
        // she SEES the blast before it comes
        boolean careful = fragile() || target instanceof Creeper c && c.getSwellDir() > 0;
        // the rally: her subjects nearby turn on her target
        if (now >= rallyReady && !target.is(EntityTypeTags.UNDEAD)) {
            rallyReady = now + 100;
            int n = 0;
            for (Mob m : level.getEntitiesOfClass(Mob.class, getBoundingBox().inflate(16),
                    x -> x.isAlive() && x != target && UnderworldPeace.isSubject(x)
                            && !Souls.isSoul(x) && !Souls.isSoulless(x)
                            && (owner == null || !UnderworldPeace.isProvoked(x, owner)))) {
                m.setTarget(target);
                level.sendParticles(ParticleTypes.SOUL, m.getX(), m.getEyeY() + 0.3, m.getZ(), 4, 0.2, 0.2, 0.2, 0.01);
                n++;
            }
            if (n > 0 && !rallied && owner != null) {
                rallied = true;
                say(owner, L.t("*поднимает руку* Мёртвые, слушайте свою владычицу. Взять его."));
            }
        }
        // from range, a soul beam when she can see the target
        if (d > reach && d < 16 && now >= beamReady && hasLineOfSight(target)) {
            beamReady = now + 60; // 3s cooldown
            soulBeam(level, target);
            if (careful) return;
        }
        if (careful) {
            // a creeper charges or the pot is fragile: open the gap
            if (d < 6) {
                // Heads for a point six blocks straight away from the target on the horizontal
                // plane, at speed 1.3; beyond 6 blocks a careful vessel just stops.
                Vec3 away = position().subtract(target.position()).multiply(1, 0, 1).normalize().scale(6);
                getNavigation().moveTo(getX() + away.x, getY(), getZ() + away.z, 1.3);
            } else getNavigation().stop();
            return;
        }
        // Beyond reach + 1 she paths to the target at speed 1.25; inside that band she stops
        // pathing and strafes instead.
        if (d > reach + 1.0) { getNavigation().moveTo(target, 1.25); return; } // close in
        getNavigation().stop();
        if (now >= nextFlip) {
            // Every 30-69 ticks the strafe direction has a 1-in-2 chance to flip, so the circling
            // changes at irregular times.
            nextFlip = now + 30 + rnd.nextInt(40);
            if (rnd.nextFloat() < 0.5f) strafeDir = -strafeDir;
        }
        // circle the target, stepping in or back to hold her reach
        getMoveControl().strafe(d > reach ? 0.6f : -0.2f, strafeDir * 0.35f);
        // spear strike roughly once a second
        if (d <= reach && tickCount - lastAttack >= 18 + rnd.nextInt(5)) {
            lastAttack = tickCount;
            swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.SPEAR_ATTACK, SoundSource.HOSTILE, 0.9f, 0.8f + rnd.nextFloat() * 0.2f);
            boolean hit = target.hurtServer(level, damageSources().mobAttack(this), 9.0f);
            // A landed, non-lethal hit has a 30% chance to try Souls.rip. On success she pays
            // RIP_COST, heals 6 and drops the target, so the next step searches again.
            if (hit && target.isAlive() && rnd.nextFloat() < RIP_CHANCE && Souls.rip(level, target, this, getOwner())) {
                setIntegrity(getIntegrity() - RIP_COST);
                heal(6.0f);
                targetId = null;
            }
        }
    }

    /**
     * tickCount of the last spear strike.
     */
    private long lastAttack = -999L;
    /**
     * Either +1 or -1: the sign of the sideways strafe.
     */
    private float strafeDir = 1.0f;
    /**
     * Game time after which the strafe direction may next flip.
     */
    private long nextFlip = 0;

    /** Hand the player her book unless they already carry one. */
    private static void giveBook(ServerPlayer p) {
        // Scans every container slot and gives nothing if any slot holds the book; when the
        // inventory cannot take it, the stack is dropped at the player.
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++)
            if (inv.getItem(i).is(ValtaRen.ERESHKIGAL_BOOK)) return;
        ItemStack st = new ItemStack(ValtaRen.ERESHKIGAL_BOOK);
        if (!inv.add(st)) p.spawnAtLocation(p.level(), st);
    }

    // ═════════════════════════════════════════════════════════════════════
    //   COMMANDS (from the menu)
    // ═════════════════════════════════════════════════════════════════════

    public void commandKill(ServerPlayer owner, LivingEntity target) {
        // Refuses anything isFoe rejects. The order goes into orderId so findTarget returns to it,
        // and into targetId so the next AI step fights it at once through currentTarget.
        if (!isFoe(target, owner)) { say(owner, L.t("Этот мне не враг.")); return; }
        orderId = target.getUUID();
        targetId = target.getUUID();
        stay = false;
        say(owner, target instanceof Mob m && UnderworldPeace.isSubject(m)
                ? L.t("*смотрит на мертвеца с жалостью* ...Даже мои подданные иногда забываются. Хорошо.")
                : L.t("*Кур вспыхивает огнём душ* Его душа уже моя."));
    }

    public void commandCome(ServerPlayer owner) {
        // Clears orders and targets; the path set here can be replaced by the following logic of
        // the next customServerAiStep.
        orderId = null;
        targetId = null;
        stay = false;
        getNavigation().moveTo(owner, 1.3);
        say(owner, L.t("Иду. Не кричи так."));
    }

    public void commandStay(ServerPlayer owner) {
        // The same flip as toggleStay, plus a reply chosen by the new value.
        stay = !stay;
        getNavigation().stop();
        say(owner, stay ? L.t("Хорошо, подожду здесь. Только не задерживайся.") : L.t("Наконец-то. Пойдём."));
    }

    /** Pull the vessel to the owner - across the dimension if need be. */
    public void commandTeleport(ServerPlayer owner) {
        // The same relocation as meetAfterKur, plus departure particles and a sound in the
        // same-level case; the reply is sent even when followAcross refuses.
        orderId = null;
        targetId = null;
        stay = false;
        if (owner.level() != level()) {
            followAcross(owner);
        } else if (level() instanceof ServerLevel sl) {
            sl.sendParticles(ParticleTypes.SOUL, getX(), getY() + 1.0, getZ(), 25, 0.3, 0.7, 0.3, 0.03);
            Vec3 spot = SafeSpot.near(sl, this, owner.position(), 2.0);
            if (spot == null) spot = owner.position();
            getNavigation().stop();
            teleportTo(spot.x, spot.y, spot.z);
            sl.sendParticles(ParticleTypes.SOUL, spot.x, spot.y + 1.0, spot.z, 25, 0.3, 0.7, 0.3, 0.03);
            sl.playSound(null, spot.x, spot.y, spot.z, SoundEvents.SOUL_ESCAPE.value(), SoundSource.NEUTRAL, 1.2f, 1.0f);
        }
        say(owner, L.t("*выходит из облака душ рядом с тобой* Звал?"));
    }

    // ═════════════════════════════════════════════════════════════════════
    //   TARGETING
    // ═════════════════════════════════════════════════════════════════════

    /** The current target if it's still a valid foe within range, or null. */
    private @Nullable LivingEntity currentTarget(ServerLevel level) {
        // Clears targetId when the entity is gone, is no longer a foe, or is 28 or more blocks
        // away, so callers fall back to findTarget.
        if (targetId == null) return null;
        Entity e = level.getEntity(targetId);
        if (e instanceof LivingEntity le && isFoe(le, getOwner()) && le.distanceTo(this) < 28) return le;
        targetId = null;
        return null;
    }

    /** Priority: ordered target > mobs chasing the owner > whatever hurt the
     * owner > whatever hurt her > mobs targeting her > the owner's recent target. */
    private @Nullable LivingEntity findTarget(ServerLevel level, @Nullable ServerPlayer owner) {
        // An order that no longer resolves to a living foe is dropped, and the search continues
        // down the list.
        if (orderId != null) {
            if (level.getEntity(orderId) instanceof LivingEntity o && isFoe(o, owner)) return o;
            orderId = null;
        }
        if (owner != null && owner.level() == level) {
            // something chasing the OWNER first, the most dangerous one
            LivingEntity best = null;
            double bestScore = -1;
            // Among mobs within 14 blocks of the owner that target the owner, the score is twice
            // attack damage (2 when the attribute is missing), plus 20 for creepers, minus
            // distance to the owner. Attack 3 at 5 blocks scores 1; since bestScore starts at -1,
            // a mob scoring -1 or less, such as attack 2 at 6 blocks (-2), is never chosen here.
            for (Mob m : level.getEntitiesOfClass(Mob.class, owner.getBoundingBox().inflate(14),
                    x -> x.isAlive() && x.getTarget() == owner)) {
                if (!isFoe(m, owner)) continue;
                double atk = m.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? m.getAttributeValue(Attributes.ATTACK_DAMAGE) : 2.0;
                double score = atk * 2 + (m instanceof Creeper ? 20 : 0) - m.distanceTo(owner);
                if (score > bestScore) { bestScore = score; best = m; }
            }
            if (best != null) return best;
            // whatever last hurt the owner
            LivingEntity hurtOwner = owner.getLastHurtByMob();
            // isFoe rejects null first, so distanceTo is never called on a missing mob.
            if (isFoe(hurtOwner, owner) && hurtOwner.distanceTo(this) < 20) return hurtOwner;
        }
        // we got hit
        LivingEntity hurtMe = getLastHurtByMob();
        if (isFoe(hurtMe, owner) && hurtMe.distanceTo(this) < 20) return hurtMe;
        // The first foe found targeting her within 16 blocks wins; there is no ranking at this
        // step.
        for (Mob m : level.getEntitiesOfClass(Mob.class, getBoundingBox().inflate(16),
                x -> x.isAlive() && x.getTarget() == this)) {
            if (isFoe(m, owner)) return m;
        }
        if (owner == null) return null;
        LivingEntity mine = owner.getLastHurtMob();
        // The owner's own last victim counts only if it was hit within 100 ticks (5 seconds) and
        // is still within 20 blocks of her.
        if (isFoe(mine, owner) && owner.tickCount - owner.getLastHurtMobTimestamp() < 100 && mine.distanceTo(this) < 20) return mine;
        return null;
    }

    /** Whether e is a valid foe: alive, not a player, not a soul, not petrified,
     * not one of the fellow servants and not the owner's pet. */
    private boolean isFoe(@Nullable LivingEntity e, @Nullable ServerPlayer owner) {
        // Rejects null, dead entities, herself, the owner and every player before the other
        // checks.
        if (e == null || !e.isAlive() || e == this || e == owner || e instanceof Player) return false;
        if (Souls.isSoul(e)) return false;
        if (Souls.isSoulless(e)) return false;
        if (Gorgon.isPetrified(e)) return false; // a statue is no foe
        // never her fellow servants
        if (e instanceof ValtaRenEntity || e instanceof FrankensteinEntity
                || e instanceof MedusaEntity || e instanceof PegasusEntity
                || e instanceof EreshkigalEntity) return false;
        // A pet counts as friendly only when its owner is this owner; other players' pets, and any
        // pet when owner is null, remain foes.
        return !(owner != null && e instanceof OwnableEntity pet && pet.getOwner() == owner);
    }

    // ═════════════════════════════════════════════════════════════════════
    //   THE WEDDING RING
    // ═════════════════════════════════════════════════════════════════════

    /** Whether she wears the owner's wedding ring; it drops when she dies or crumbles. */
    private boolean hasRing = false;

    /**
     * If she already wears a ring, a second one is refused and not consumed. Otherwise one ring is
     * taken unless the player is in creative mode, the first speech is said at once, and two lines
     * are queued. addFirst puts the retraction ahead of anything already waiting, add puts the
     * acceptance last, and the first queued line plays 60 ticks later.
     */
    private void ringOffer(ServerPlayer sp, ItemStack stack) {
        if (hasRing) { say(sp, L.t("*прячет руку с кольцом за спину* Я уже ношу его. ...И не смотри на меня так довольно.")); return; }
        if (!sp.isCreative()) stack.shrink(1);
        hasRing = true;
        say(sp, L.t("*поднимает бровь* Кольцо? Ты хочешь сказать, что навсегда отдаёшь себя в собственность Кура? *касается копья* Что ж. Кур принимает твою душу. Отныне ты - его..."));
        lines.addFirst(L.t("...Шучу! Я пошутила! *резко отворачивается* Ты... правда - мне? Владычице подземного мира? Глупый мастер."));
        lines.add(L.t("*надевает кольцо, долго смотрит на него* ...Я принимаю. Но знай: если обманешь меня - твоя душа станет моей. Навсегда. И вот это уже не шутка."));
        nextLine = level().getGameTime() + 60;
        if (level() instanceof ServerLevel sl)
            sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, getX(), getEyeY(), getZ(), 20, 0.4, 0.4, 0.4, 0.02);
        if (level() instanceof ServerLevel sl2)
            sl2.sendParticles(ParticleTypes.HEART, getX(), getEyeY() + 0.4, getZ(), 5, 0.4, 0.3, 0.4, 0.0);
    }

    /**
     * Killing drops the ring here, separately from crumble, which removes her with discard instead
     * of calling die; the farewell and clay burst come before super.die.
     */
    @Override
    public void die(DamageSource source) {
        // killed, she drops the ring
        if (hasRing && level() instanceof ServerLevel sl)
            spawnAtLocation(sl, new ItemStack(ValtaRen.WEDDING_RING));
        if (level() instanceof ServerLevel sl) {
            ServerPlayer o = getOwner();
            if (o != null) say(o, L.t("*тело рассыпается в прах* ...Иркалла ждёт. Но я вернусь, слышишь?"));
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CLAY.defaultBlockState()),
                    getX(), getY() + 0.9, getZ(), 80, 0.35, 0.8, 0.35, 0.15);
        }
        super.die(source);
    }
}
