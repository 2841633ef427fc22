/*
 * Runs an owned companion mob whose trust, kept in -100..100, unlocks handing over her chains at
 * 30, the petrifying gaze at 50, and a Pegasus mount and dive attack at 70. Interaction, the
 * public command methods and owner hooks such as saveOwner and onOwnerAttacked all feed targetId.
 * customServerAiStep and fight consume targetId each step, choosing between a Pegasus dive, a
 * chain hook and a melee hit. castGorgon starts a timed gaze that tick drives through tickGaze,
 * sharing the strain counter that limits repeats. setOwner restores trust and grudges from
 * ServantMemory, and the save hooks keep relationship state but not combat state.
 */
package com.valtaren.medusa;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.ereshkigal.KurArmy;
import com.valtaren.ereshkigal.kur.KurRealm;
import com.valtaren.menu.MedusaMenus;
import com.valtaren.summon.ServantMemory;
import com.valtaren.util.SafeSpot;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Медуза. Доверие -100..100: с 30 отдаёт цепи, с 50 - проклятие Горгоны, с 70 - Пегас.
 * Бьёт цепями (крюк) или данным ей оружием, спасает хозяина от смертельного удара.
 */
public class MedusaEntity extends PathfinderMob {
    /**
     * Thresholds are compared with >= in giveChainsTo, takeWeaponFrom, commandGorgon, callPegasus
     * and fight. tick announces each one when trust reaches it exactly.
     */
    public static final int TRUST_CHAINS = 30;
    public static final int TRUST_GORGON = 50;
    public static final int TRUST_PEGASUS = 70;
    /** Взгляд держится, пока есть кого проклинать, но не дольше 16 секунд. */
    public static final int GAZE_TICKS = 320;
    /**
     * Each cast adds 35 strain, capped at 100. commandGorgon refuses once strain is at or above
     * MAX_STRAIN - GAZE_STRAIN = 35, so after one cast she must first lose a point, which takes 20
     * ticks without gazing.
     */
    public static final int GAZE_STRAIN = 35;
    public static final int MAX_STRAIN = 70;
    /**
     * Ticks between saveOwner rescues: 600 ticks is 30 seconds.
     */
    public static final int RESCUE_COOLDOWN = 600;
    /**
     * Used both as the attribute base and as the base of fight's damage.
     */
    public static final float BASE_DAMAGE = 5.0f;

    /**
     * Synced to clients through isGazing. It is set in castGorgon and cleared in endGaze.
     */
    private static final EntityDataAccessor<Boolean> DATA_GAZE =
            SynchedEntityData.defineId(MedusaEntity.class, EntityDataSerializers.BOOLEAN);

    @Nullable private UUID ownerId;
    private String ownerName = "";
    private int trust = 0;
    private boolean stay = false;
    /** Усталость глаз: растёт от проклятий, спадает со временем. */
    private int strain = 0;
    private int gazeTicks = 0;
    /**
     * A grudge halves the rate of trust gain in tick. It is restored only from saved data or
     * ServantMemory.
     */
    private boolean grudge = false;
    private int ownerKills = 0;
    private boolean blindfoldLost = false;
    /** Сколько раз хозяин её бил. */
    private int ownerHits = 0;
    /**
     * Set the first time she is given enchanted chains, so that +10 trust bonus is granted once
     * per Medusa. It is saved.
     */
    private boolean happyChains = false;
    @Nullable private UUID targetId;
    @Nullable private UUID pegasusId;
    /**
     * All values are game times in ticks. nextHook, nextDive and rescueReady are the earliest next
     * hook, dive and rescue; diveUntil ends fall-damage immunity. None of them is saved.
     */
    private long lastAttack = -999, nextHook, rescueReady, nextDive, diveUntil;
    /** Ступени замедления под взглядом: uuid -> {ступень, время последней}. */
    private final Map<UUID, long[]> stepping = new HashMap<>();

    public MedusaEntity(EntityType<? extends MedusaEntity> type, Level level) {
        super(type, level);
        // She spawns holding chains, and the zero drop chance keeps the equipment slot from
        // dropping them; dropCustomDeathLoot decides what she leaves.
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ValtaRen.MEDUSA_CHAINS));
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ATTACK_DAMAGE, BASE_DAMAGE)
                .add(Attributes.ARMOR, 6.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(DATA_GAZE, false);
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        return false;
    }

    public boolean isGazing() { return entityData.get(DATA_GAZE); }
    public int getTrust() { return trust; }
    /**
     * Trust changes made through this method are clamped to -100..100.
     */
    public void setTrust(int t) { trust = Math.max(-100, Math.min(100, t)); }
    public boolean isStaying() { return stay; }
    public boolean hasGrudge() { return grudge; }
    public int getOwnerKills() { return ownerKills; }
    public boolean isBlindfoldLost() { return blindfoldLost; }
    public boolean hasChains() { return getMainHandItem().is(ValtaRen.MEDUSA_CHAINS); }

    public String strainText() {
        // The bands are below 20, 20..34, 35..69 and 70 and up. The 35 boundary is the same one at
        // which commandGorgon refuses.
        return strain < 20 ? L.t("§aсвежие") : strain < MAX_STRAIN - GAZE_STRAIN ? L.t("§eустали")
                : strain < MAX_STRAIN ? L.t("§6слезятся") : L.t("§cболят, нужен отдых");
    }

    public static boolean isWeapon(ItemStack st) {
        if (st.isEmpty()) return false;
        // Matches any registry namespace by path suffix alone, so any item ending in _sword or
        // _axe counts.
        String p = BuiltInRegistries.ITEM.getKey(st.getItem()).getPath();
        return p.endsWith("_sword") || p.endsWith("_axe");
    }

    // ---- хозяин и память ----

    public void setOwner(Player p) {
        ownerId = p.getUUID();
        ownerName = p.getName().getString();
        if (!(level() instanceof ServerLevel sl)) return;
        // вернувшаяся Медуза помнит, как к ней относились
        CompoundTag mem = ServantMemory.get(sl.getServer(), ownerId, ServantMemory.MEDUSA);
        // Memory is restored only for a Medusa the owner has had before that is not recorded as
        // alive.
        if (mem.getBooleanOr("Known", false) && !mem.getBooleanOr("Alive", false)) {
            trust = mem.getIntOr("Trust", trust);
            grudge = mem.getBooleanOr("Grudge", false);
            ownerKills = mem.getIntOr("OwnerKills", 0);
            blindfoldLost = mem.getBooleanOr("BlindfoldLost", false);
            ownerHits = mem.getIntOr("OwnerHits", 0);
            // A kill by the owner costs 30 trust once. The flag is cleared and written back so a
            // later return does not charge again.
            if (mem.getBooleanOr("KilledByOwner", false)) {
                setTrust(trust - 30); // убийство помнит, но прощает не сразу
                mem.putBoolean("KilledByOwner", false);
                ServantMemory.put(sl.getServer(), ownerId, ServantMemory.MEDUSA, mem);
            }
            if (p instanceof ServerPlayer sp) say(sp, grudge
                    ? L.t("*долго молчит под повязкой* ...Я помню, чья рука меня убила. Но я вернулась. Не заставляй меня жалеть.")
                    : L.t("*трогает повязку, поворачивается к тебе* Ты. Я помню твои шаги."));
        }
        ServantMemory.markAlive(sl.getServer(), ownerId, ServantMemory.MEDUSA, this);
    }

    /** Вина на случай смерти: сколько раз хозяин поднимал на неё руку. */
    public void saveGuilt(CompoundTag mem) {
        // Writes only the hit count into the given memory tag.
        mem.putInt("OwnerHits", ownerHits);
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
        p.sendSystemMessage(Component.literal(L.t("§5<Медуза> §f") + text));
    }

    // ---- взаимодействие ----

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand calls pass so one click runs once. The first player to interact with an
        // ownerless Medusa becomes her owner.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        if (ownerId == null) setOwner(sp);
        if (!isOwnedBy(sp)) {
            say(sp, L.t("*шипит* Не подходи. Я слышу, что ты чужой."));
            return InteractionResult.SUCCESS;
        }
        ItemStack stack = sp.getItemInHand(hand);
        if (stack.is(ValtaRen.MEDUSA_CHAINS)) {
            if (hasChains()) {
                say(sp, L.t("У меня уже есть цепи. Оставь себе."));
                return InteractionResult.SUCCESS;
            }
            ItemStack cur = getMainHandItem();
            // Her current item, a weapon here because she holds no chains, goes back to the player
            // before the new chains replace it.
            if (!cur.isEmpty()) give(sp, cur.copy());
            // Read before the stack is shrunk, since shrinking the last item empties the stack.
            boolean enchanted = !stack.getEnchantments().keySet().isEmpty();
            setItemSlot(EquipmentSlot.MAINHAND, stack.copyWithCount(1));
            if (!sp.isCreative()) stack.shrink(1);
            if (enchanted && !happyChains) {
                happyChains = true;
                setTrust(trust + 10);
                say(sp, L.t("*проводит пальцами по звеньям и улыбается* Они поют... Ты зачаровал их для меня?"));
            } else {
                say(sp, L.t("*звенит цепями* Мои. Спасибо."));
            }
            return InteractionResult.SUCCESS;
        }
        if (stack.is(ValtaRen.MEDUSA_BOOK)) {
            MedusaMenus.openCommandMenu(sp);
            return InteractionResult.SUCCESS;
        }
        if (stack.isEmpty()) {
            MedusaMenus.openMain(sp, this);
            return InteractionResult.SUCCESS;
        }
        say(sp, L.t("*наклоняет голову, прислушиваясь* Что это? Мне это не нужно."));
        return InteractionResult.SUCCESS;
    }

    private void give(ServerPlayer p, ItemStack st) {
        // When the inventory has no room the item drops at her position instead.
        if (!p.getInventory().add(st) && level() instanceof ServerLevel sl) spawnAtLocation(sl, st);
    }

    public void giveChainsTo(ServerPlayer p) {
        if (!hasChains()) return;
        // Chains are handed over only at trust 30 or more.
        if (trust < TRUST_CHAINS) {
            say(p, L.t("*прижимает цепи к себе* Нет. Их я тебе не доверю."));
            return;
        }
        give(p, getMainHandItem().copy());
        setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        say(p, L.t("Держи. Береги их - это всё, что у меня осталось от прошлого."));
    }

    public void takeWeaponFrom(ServerPlayer p, int invSlot) {
        ItemStack st = p.getInventory().getItem(invSlot);
        // The slot must hold a sword or axe. With chains in hand and trust under 30 she refuses;
        // otherwise the whole stack moves to her hand and her old item, chains included, goes to
        // the player.
        if (!isWeapon(st)) return;
        ItemStack cur = getMainHandItem();
        if (hasChains() && trust < TRUST_CHAINS) {
            say(p, L.t("Цепи из рук не выпущу. Оружие - когда поверю тебе."));
            return;
        }
        p.getInventory().setItem(invSlot, ItemStack.EMPTY);
        setItemSlot(EquipmentSlot.MAINHAND, st);
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);
        if (!cur.isEmpty()) give(p, cur);
        say(p, L.t("*взвешивает в руке* Сойдёт."));
    }

    public boolean returnWeaponTo(ServerPlayer p) {
        ItemStack cur = getMainHandItem();
        // Returns false for an empty hand or chains; chains leave only through giveChainsTo.
        if (cur.isEmpty() || hasChains()) return false;
        give(p, cur.copy());
        setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        return true;
    }

    // ---- приказы ----

    public void toggleStay() {
        stay = !stay;
        // Stopping navigation makes the toggle take effect now.
        getNavigation().stop();
    }

    public void commandStay(ServerPlayer p) {
        toggleStay();
        say(p, stay ? L.t("Стою. Позови, когда понадоблюсь.") : L.t("Иду за тобой."));
    }

    public void commandCome(ServerPlayer p) {
        targetId = null;
        stay = false;
        // She teleports only when the owner is in her level and more than 16 blocks away;
        // otherwise the AI walks her over.
        if (p.level() == level() && distanceTo(p) > 16) teleportNear(p);
        say(p, L.t("Иду."));
    }

    public void commandKill(ServerPlayer p, LivingEntity target) {
        // Ignores herself and targets in another level.
        if (target == this || target.level() != level()) return;
        targetId = target.getUUID();
        say(p, L.t("*поворачивает голову к цели* Слышу его."));
    }

    public boolean commandGorgon(ServerPlayer p) {
        // Trust is checked first, then strain; castGorgon itself checks neither, so direct callers
        // bypass both limits.
        if (trust < TRUST_GORGON) {
            say(p, L.t("Снять повязку при тебе? Нет. Ещё нет."));
            return false;
        }
        if (strain >= MAX_STRAIN - GAZE_STRAIN) {
            say(p, L.t("*прижимает ладони к повязке* Глаза горят... Дай мне отдохнуть."));
            return false;
        }
        castGorgon(p);
        return true;
    }

    /** Снимает повязку: всё, что она видит, каменеет или замедляется. */
    public void castGorgon(@Nullable ServerPlayer p) {
        if (!(level() instanceof ServerLevel sl)) return;
        // The gaze lasts at most GAZE_TICKS, 320 ticks.
        gazeTicks = GAZE_TICKS;
        strain = Math.min(100, strain + GAZE_STRAIN);
        entityData.set(DATA_GAZE, true);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.HOSTILE, 1.0f, 1.4f);
        if (p != null) say(p, L.t("*снимает повязку* Не смотри на меня. Смотри на них."));
    }

    private void tickGaze(ServerLevel sl) {
        long now = sl.getGameTime();
        ServerPlayer o = getOwner();
        int seen = 0;
        // Candidates are within 16 blocks, in her line of sight, and allowed by Gorgon.canCurse
        // for this owner.
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(16.0),
                x -> x != this && x.distanceTo(this) <= 16 && Gorgon.canCurse(x, o) && hasLineOfSight(x))) {
            seen++;
            int need = Gorgon.stoneLevel(Gorgon.magicPower(e));
            // A stone level of 0 petrifies at once; other values are reached step by step.
            if (need == 0) {
                Gorgon.petrify(sl, e);
                continue;
            }
            // A new entry's last time is set one STEP back so the first slowdown applies at once.
            long[] c = stepping.computeIfAbsent(e.getUUID(), k -> new long[]{0L, now - Gorgon.STEP});
            if (now - c[1] < Gorgon.STEP) continue;
            c[1] = now;
            // The stage is capped at 5 and gives Slowness with amplifier stage - 1 for 60 ticks.
            // With need 3, the first stage applies now, the second one STEP later, and the third
            // petrifies and removes the entry. A need above 5 or below 0 never passes the check,
            // so such targets are only slowed.
            c[0] = Math.min(5L, c[0] + 1L);
            e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, (int) c[0] - 1), this);
            sl.sendParticles(ParticleTypes.WITCH, e.getX(), e.getY() + e.getBbHeight(), e.getZ(), 8, 0.3, 0.2, 0.3, 0.02);
            if (need > 0 && c[0] >= need) {
                Gorgon.petrify(sl, e);
                stepping.remove(e.getUUID());
            }
        }
        // Ends when the counter reaches 0, or when nothing is seen after the first 40 ticks, once
        // gazeTicks drops below 280.
        if (--gazeTicks <= 0 || (seen == 0 && gazeTicks < GAZE_TICKS - 40)) endGaze(); // опасности нет - через 2 с закрывает
    }

    private void endGaze() {
        gazeTicks = 0;
        // Clearing the stages means each new gaze counts from zero.
        stepping.clear();
        entityData.set(DATA_GAZE, false);
    }

    public void callPegasus(ServerPlayer p) {
        if (!(level() instanceof ServerLevel sl)) return;
        if (trust < TRUST_PEGASUS) {
            say(p, L.t("Мой конь не придёт к тому, кому я не верю."));
            return;
        }
        // A living Pegasus of hers in RIDE mode is dismissed instead, so a repeated call toggles
        // the mount.
        if (pegasusId != null && sl.getEntity(pegasusId) instanceof PegasusEntity old && old.isAlive()
                && old.getMode() == PegasusEntity.Mode.RIDE) {
            sl.sendParticles(ParticleTypes.END_ROD, old.getX(), old.getY() + 1.0, old.getZ(), 40, 0.8, 0.8, 0.8, 0.1);
            old.ejectPassengers();
            old.discard();
            pegasusId = null;
            say(p, L.t("Лети домой, мальчик."));
            return;
        }
        // Summoning needs the owner in her level. The spot is within 3 blocks of the player, or
        // the player's own position when none is found.
        if (p.level() != sl) return;
        Vec3 at = SafeSpot.near(sl, p, p.position(), 3.0);
        PegasusEntity peg = PegasusEntity.summon(sl, at != null ? at : p.position(), PegasusEntity.Mode.RIDE, ownerId, getUUID());
        if (peg == null) return;
        pegasusId = peg.getUUID();
        say(p, L.t("*свистит* Он твой, пока ты в седле. Не урони его гордость."));
    }

    /** Цель для пикирования Пегаса. */
    @Nullable
    public LivingEntity diveTarget(ServerLevel sl) {
        // Also read by customServerAiStep each step, so petrified or dead targets are dropped
        // there too.
        if (targetId == null) return null;
        Entity e = sl.getEntity(targetId);
        return e instanceof LivingEntity le && le.isAlive() && !Gorgon.isPetrified(le) ? le : null;
    }

    // ---- защита хозяина ----

    /** Смертельный удар моба по хозяину: она успевает раньше. */
    public boolean saveOwner(ServerPlayer owner, Mob attacker) {
        if (!(level() instanceof ServerLevel sl) || owner.level() != sl || !isAlive()) return false;
        // A rescue needs trust of 0 or more, the owner within 24 blocks and the cooldown elapsed.
        if (trust < 0 || distanceTo(owner) > 24 || sl.getGameTime() < rescueReady) return false;
        // The cooldown is set before acting, so a failed hook still uses the rescue.
        rescueReady = sl.getGameTime() + RESCUE_COOLDOWN;
        // An attacker the curse can stone at level 0 is petrified; any other is hooked with her
        // chains and becomes her target.
        if (Gorgon.canCurse(attacker, owner) && Gorgon.stoneLevel(Gorgon.magicPower(attacker)) == 0) {
            Gorgon.petrify(sl, attacker);
            say(owner, L.t("*приподнимает повязку на миг* ...Камень не бьёт."));
        } else {
            MedusaChainsItem.hook(sl, this, attacker, true);
            targetId = attacker.getUUID();
            say(owner, L.t("*цепь обвивает его раньше удара* Он мой. Не твой."));
        }
        return true;
    }

    /** Хозяин ударил кого-то - она помогает; ударил её - она запомнит. */
    public void onOwnerAttacked(ServerPlayer owner, LivingEntity victim) {
        // A hit on her counts toward ownerHits and costs 10 trust.
        if (victim == this) {
            ownerHits++;
            setTrust(trust - 10);
            say(owner, L.t("*отшатывается* За что?.."));
            return;
        }
        // Dead mobs, players, mobs in other levels, Kur servants, the owner's pets and the owner's
        // Kur army are never adopted as targets.
        if (!victim.isAlive() || victim instanceof Player || victim.level() != level() || KurRealm.isServant(victim)
                || (victim instanceof OwnableEntity pet && pet.getOwner() == owner)
                || owner.getUUID().equals(KurArmy.ownerOf(victim))) return;
        targetId = victim.getUUID();
    }

    public boolean teleportNear(ServerPlayer o) {
        // Works only in the same level and fails without a safe spot, leaving the caller to walk.
        if (o.level() != level()) return false;
        Vec3 spot = SafeSpot.near((ServerLevel) level(), this, o.position(), 2.0);
        if (spot == null) return false;
        getNavigation().stop();
        teleportTo(spot.x, spot.y, spot.z);
        return true;
    }

    /**
     * The immunity window is set by fight to 900 ticks, 45 seconds, from the start of a dive.
     */
    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource source) {
        // после пикирования на Пегасе спрыгивает с высоты без вреда
        if (level().getGameTime() < diveUntil) return false;
        return super.causeFallDamage(fallDistance, damageModifier, source);
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        super.dropCustomDeathLoot(level, source, killedByPlayer);
        ItemStack cur = getMainHandItem();
        // A held weapon drops as a copy; chains never drop, because this skips them and their slot
        // has drop chance 0.
        if (!cur.isEmpty() && !hasChains()) spawnAtLocation(level, cur.copy()); // чужое оружие возвращается
        // Only a kill by her owner leaves the head item.
        if (source.getEntity() instanceof ServerPlayer sp && isOwnedBy(sp)) {
            spawnAtLocation(level, new ItemStack(ValtaRen.MEDUSA_HEAD)); // повязка остаётся у убийцы
        }
    }

    // ---- тик и ИИ ----

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel sl)) return;
        if (gazeTicks > 0) tickGaze(sl);
        else if (isGazing()) endGaze();
        // Strain falls by 1 every 20 ticks, but only while she is not gazing. From 70 down to 34
        // takes 36 * 20 = 720 ticks.
        if (tickCount % 20 == 0 && strain > 0 && gazeTicks == 0) strain--;
        ServerPlayer o = getOwner();
        // доверие растёт рядом с хозяином; с обидой - вдвое медленнее
        if (o != null && o.level() == sl && tickCount % (grudge ? 2400 : 1200) == 0 && o.distanceTo(this) < 16) {
            setTrust(trust + 1);
            // The message fires only when trust lands exactly on a threshold after this increment.
            if (trust == TRUST_CHAINS || trust == TRUST_GORGON || trust == TRUST_PEGASUS)
                o.sendSystemMessage(Component.literal(L.t("§5[Медуза] Доверие: ") + trust + L.t(". Она открыла тебе что-то новое.")));
        }
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        // While she is riding, this step does nothing.
        if (isPassenger() || isRemoved()) return;
        ServerPlayer owner = getOwner();
        LivingEntity target = diveTarget(level);
        // Targets beyond 32 blocks, or the owner himself, are dropped.
        if (target != null && (target.distanceTo(this) > 32 || target == owner)) target = null;
        if (target == null && tickCount % 10 == 0) target = findTarget(level, owner);
        // targetId is rewritten every step and cleared when no target is found, so a commandKill
        // target beyond 32 blocks is forgotten.
        targetId = target != null ? target.getUUID() : null;
        if (target != null) {
            fight(level, target);
            return;
        }
        if (owner == null || owner.level() != level || stay) return;
        double d = distanceTo(owner);
        // A teleport is tried only when she is over 24 blocks away on a tick divisible by 20.
        // Otherwise, or if it fails, she walks when more than 4 blocks away, at speed 1.2 beyond
        // 24.
        if (d <= 24.0 || tickCount % 20 != 0 || !teleportNear(owner)) {
            if (d > 4.0) getNavigation().moveTo(owner, d > 24.0 ? 1.2 : 1.0);
            else getNavigation().stop();
        }
        if (tickCount % 10 == 0) getLookControl().setLookAt(owner);
    }

    /** Кто ударил её, кто ударил хозяина, враг рядом с хозяином. */
    @Nullable
    private LivingEntity findTarget(ServerLevel level, @Nullable ServerPlayer owner) {
        LivingEntity hurtMe = getLastHurtByMob();
        // Priority runs from her own attacker, with no distance limit, to the owner's attacker
        // within 24 blocks of her, to the nearest enemy around the owner.
        if (hurtMe != null && hurtMe.isAlive() && hurtMe != owner && !KurRealm.isServant(hurtMe)) return hurtMe;
        if (owner == null || owner.level() != level) return null;
        LivingEntity hurtOwner = owner.getLastHurtByMob();
        if (hurtOwner != null && hurtOwner.isAlive() && !KurRealm.isServant(hurtOwner) && hurtOwner.distanceTo(this) < 24) return hurtOwner;
        LivingEntity best = null;
        double bd = Double.MAX_VALUE;
        // The search box is the owner's box expanded by 10, but the nearest enemy is measured from
        // her.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, owner.getBoundingBox().inflate(10.0),
                x -> x instanceof Enemy && x.isAlive() && !KurArmy.isMinion(x) && !Gorgon.isPetrified(x) && !KurRealm.isServant(x))) {
            double dd = e.distanceToSqr(this);
            if (dd < bd) { bd = dd; best = e; }
        }
        return best;
    }

    private void fight(ServerLevel level, LivingEntity target) {
        getLookControl().setLookAt(target);
        long now = level.getGameTime();
        double d = distanceTo(target);
        // с доверием 70 в затяжном бою зовёт Пегаса и пикирует на цель
        if (trust >= TRUST_PEGASUS && d > 8 && now >= nextDive) {
            nextDive = now + 1200;
            diveUntil = now + 900;
            PegasusEntity peg = PegasusEntity.summon(level, position(), PegasusEntity.Mode.DIVE, ownerId, getUUID());
            if (peg != null) {
                startRiding(peg);
                return;
            }
        }
        // Hook range is the chains' base range times the held item's multiplier.
        double range = MedusaChainsItem.RANGE * MedusaChainsItem.rangeMul(getMainHandItem());
        // A hook needs chains, a distance between 4 and that range, line of sight and 60 ticks
        // since the last hook.
        if (hasChains() && d > 4 && d < range && now >= nextHook && hasLineOfSight(target)) {
            nextHook = now + 60;
            swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
            MedusaChainsItem.hook(level, this, target, true); // подтягивает цель к себе
            return;
        }
        // Chains extend melee reach to half the widths plus 2.5, against 1.6 otherwise.
        double reach = getBbWidth() * 0.5 + target.getBbWidth() * 0.5 + (hasChains() ? 2.5 : 1.6);
        if (d > reach) {
            getNavigation().moveTo(target, 1.25);
            return;
        }
        getNavigation().stop();
        // At most one hit per 20 game ticks; the -999 start lets the first hit land at once.
        if (now - lastAttack < 20) return;
        lastAttack = now;
        swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
        // With chains the damage is 5 + 3 = 8. With a weapon whose main-hand damage modifiers sum
        // to 5 it is 10.
        target.hurtServer(level, damageSources().mobAttack(this), BASE_DAMAGE + weaponBonus());
    }

    /** Прибавка урона от оружия в руке; цепи - +3. */
    private float weaponBonus() {
        ItemStack st = getMainHandItem();
        if (hasChains()) return 3.0f;
        double[] bonus = {0};
        // Sums every ATTACK_DAMAGE modifier the held item gives in the main hand; an item with
        // none adds 0.
        st.forEachModifier(EquipmentSlot.MAINHAND, (attr, mod) -> {
            if (attr.is(Attributes.ATTACK_DAMAGE)) bonus[0] += mod.amount();
        });
        return (float) bonus[0];
    }

    // ---- сохранение ----

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Combat state, the gaze, the Pegasus link and cooldowns are not written, so a reload
        // clears them.
        if (ownerId != null) out.putString("Owner", ownerId.toString());
        out.putString("OwnerName", ownerName);
        out.putInt("Trust", trust);
        out.putBoolean("Stay", stay);
        out.putInt("Strain", strain);
        out.putBoolean("Grudge", grudge);
        out.putInt("OwnerKills", ownerKills);
        out.putBoolean("BlindfoldLost", blindfoldLost);
        out.putInt("OwnerHits", ownerHits);
        out.putBoolean("HappyChains", happyChains);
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
        trust = in.getIntOr("Trust", 0);
        stay = in.getBooleanOr("Stay", false);
        strain = in.getIntOr("Strain", 0);
        grudge = in.getBooleanOr("Grudge", false);
        ownerKills = in.getIntOr("OwnerKills", 0);
        blindfoldLost = in.getBooleanOr("BlindfoldLost", false);
        ownerHits = in.getIntOr("OwnerHits", 0);
        happyChains = in.getBooleanOr("HappyChains", false);
    }
}
