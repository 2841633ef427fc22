/*
 * Runs a server-side companion mob that is claimed by the first player who interacts with it while
 * it has no owner, fights near that owner, and spends a 0–100 charge on lightning hits, brewing,
 * cooking and a ValtaRen.GALVANIC_SPARK block at its feet. Nearly all behaviour starts from two
 * server callbacks. tick handles emerging from the ground, ring chewing, charge gain and the
 * features unlocked by trust (power at 1, brewing at 2, bag use, clay gifts and guarding at 3),
 * plus intellect and gear. customServerAiStep then chooses, in priority order, between guarding
 * the owner, fighting a target, running an errand job and following. A 27-slot bag and a 5-slot
 * brewing list are read and changed by all these routines, are shown to menus through live
 * ListContainer views, and are saved with the entity.
 */
package com.valtaren.frank;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ereshkigal.KurArmy;
import com.valtaren.menu.FrankMenus;
import com.valtaren.summon.ServantMemory;
import com.valtaren.util.SafeSpot;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.skeleton.AbstractSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.boat.AbstractBoat;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.item.crafting.BrewingInput;
import net.minecraft.world.item.crafting.BrewingRecipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipePropertySet;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.PressurePlateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public class FrankensteinEntity extends PathfinderMob {

    /**
     * MAX_TRUST and MAX_CHARGE are the bounds that setTrust and setCharge clamp to; outside of
     * loading, every change to charge in this class goes through setCharge, so it stays within
     * 0..100.
     */
    public static final int MAX_TRUST = 3;
    public static final int MAX_CHARGE = 100;
    /**
     * HIT_DAMAGE is the plain hit in strike; when trust is at least 1 and charge covers
     * LIGHTNING_COST, the same hit adds LIGHTNING_BONUS to the target and CHAIN_DAMAGE to each
     * chained neighbour.
     */
    public static final float HIT_DAMAGE = 10.0f;
    /** Интервал удара при полном здоровье (тиков); чем меньше здоровья - тем чаще. */
    public static final int ATTACK_TICKS = 24;
    public static final int LIGHTNING_COST = 10;
    public static final float LIGHTNING_BONUS = 12.0f;
    public static final float CHAIN_DAMAGE = 8.0f;
    /**
     * BREW_COST is paid once when a 400-tick brew starts, not per tick; GOLEM_HEAL is what one
     * redstone dust heals once trust is full; BOOST_TICKS (600 ticks, 30 s) is the blaze-rod boost
     * that multiplies the attack interval by 0.6.
     */
    public static final int BREW_COST = 5;
    public static final float GOLEM_HEAL = 25.0f;
    public static final int BOOST_TICKS = 600;
    /** Нижний предел интервала удара: даже с бустом не чаще раза в 4 тика. */
    public static final int MIN_ATTACK_TICKS = 4;
    /**
     * GUARD_TICKS is one paid guard period of 10 s. GUARD_REDUCTION scales hits taken while
     * guarding on an iron ingot, and GUARD_BLOCK scales hits paid for with an iron block.
     * OWNER_LOW (half health) is shared by owner danger, her own clay healing, potion giving and
     * the furnace attack curve.
     */
    public static final int GUARD_TICKS = 200;
    public static final float GUARD_REDUCTION = 0.3f;
    public static final float GUARD_BLOCK = 0.1f;
    public static final float OWNER_LOW = 0.5f;
    /**
     * The next clay gift is drawn between CLAY_MIN and CLAY_MAX ticks, that is 2400..5999 ticks,
     * about 2 to 5 minutes; CLAY_HEAL and CLAY_BLOCK_HEAL are the heals from a clay ball and a
     * clay block, whether hand-fed or taken from the bag.
     */
    public static final int CLAY_MIN = 2400;
    public static final int CLAY_MAX = 6000;
    public static final float CLAY_HEAL = 10.0f;
    public static final float CLAY_BLOCK_HEAL = 40.0f;

    /**
     * Both values are synced entity data, so clients can read emerge progress through
     * getEmergeLeft and the guard state through isGuarding; server fields emergeTicks and
     * guardTicks are the authority and are copied into these.
     */
    private static final EntityDataAccessor<Integer> DATA_EMERGE =
            SynchedEntityData.defineId(FrankensteinEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> DATA_GUARD =
            SynchedEntityData.defineId(FrankensteinEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * ownerId identifies the owner for isOwnedBy and getOwner; ownerName is kept only for display,
     * and an empty name shows the placeholder from getOwnerName.
     */
    @Nullable private UUID ownerId;
    private String ownerName = "";
    private int trust = 0;
    /**
     * Starting charge of 20 is also the load default when no Charge value was saved.
     */
    private int charge = 20;
    /**
     * powerOn is checked only by tickPower; stay stops following the owner and blocks new errand
     * ideas, but not fighting or guarding.
     */
    private boolean powerOn = true;
    private boolean stay = false;
    /** 0..2 бутылки, 3 ингредиент варки, 4 слот топлива (огненный порошок). */
    private final NonNullList<ItemStack> brew = NonNullList.withSize(5, ItemStack.EMPTY);
    /** Сумка с материалами для всех её дел. */
    public static final int BAG_SIZE = 27;
    /**
     * The bag is the only store for materials: armour, shield, rod, metals, clay, coal, wood,
     * torches and food are all read from or added to this list.
     */
    private final NonNullList<ItemStack> bag = NonNullList.withSize(BAG_SIZE, ItemStack.EMPTY);
    /**
     * brewTime counts down from 400 while a brew runs and is 0 when idle; brewData exposes it to
     * the menu and also lets the menu write it.
     */
    private int brewTime = 0;
    private int boostTicks = 0;
    /** Интеллект: 0..60. Падает в бою, растёт в покое. */
    private int intellect = MAX_INT;
    /**
     * Ingredient item captured when a brew starts; if slot 3 no longer holds it, tickBrewing
     * cancels the brew.
     */
    @Nullable private Item brewIngredient;
    /**
     * Starts far in the past so the first attack on a target in reach happens at once instead of
     * waiting a full interval.
     */
    private long lastAttack = -999;
    /**
     * targetId is the remembered combat target; it also marks being in combat for inCombat and for
     * the blaze-rod boost in tickBag.
     */
    @Nullable private UUID targetId;
    /**
     * Counts tickPower calls between charge drains.
     */
    private int powerDrain = 0;
    /**
     * Remaining ticks of the current paid guard period; 0 means no post is running.
     */
    private int guardTicks = 0;
    /**
     * -1 means no delay has been drawn yet; tickClay draws a fresh random delay the next time it
     * runs.
     */
    private int clayTimer = -1;
    /**
     * Cached recipe lookup reused by isBrewable and doBrew, so repeated checks on the same input
     * avoid a full scan of brewing recipes.
     */
    private final RecipeManager.CachedCheck<BrewingInput, BrewingRecipe> brewCheck =
            RecipeManager.createCheck(RecipeType.BREWING);

    /**
     * The mace is only for looks and swing animation; strike always deals HIT_DAMAGE, and drop
     * chance 0 keeps it from dropping on death.
     */
    public FrankensteinEntity(EntityType<? extends FrankensteinEntity> type, Level level) {
        super(type, level);
        setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.MACE));
        setDropChance(EquipmentSlot.MAINHAND, 0.0f);
    }

    /**
     * Attribute set for this entity type: 80 health, 0.30 speed, 32 follow range, 0.6 knockback
     * resistance and 4 armour on top of any bag armour put on by tickGear.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 80.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6)
                .add(Attributes.ARMOR, 4.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(DATA_GUARD, false);
        b.define(DATA_EMERGE, 0);
    }

    /**
     * Reads the synced flag rather than guardTicks, so it gives the same answer on client and
     * server.
     */
    public boolean isGuarding() {
        return entityData.get(DATA_GUARD);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // Emerge progress is saved only while emerging; afterEmerge is a Runnable and is not
        // saved, so an entity loaded mid-emergence finishes rising without running a callback.
        if (emergeTicks > 0) {
            out.putInt("Emerge", emergeTicks);
            out.putDouble("EmergeY", emergeY);
        }
        if (ownerId != null) out.putString("Owner", ownerId.toString());
        out.putString("OwnerName", ownerName);
        out.putInt("Trust", trust);
        out.putInt("Charge", charge);
        out.putBoolean("PowerOn", powerOn);
        out.putBoolean("Stay", stay);
        out.putInt("BrewTime", brewTime);
        out.putInt("Boost", boostTicks);
        out.putInt("Intellect", intellect);
        out.putBoolean("Ring", hasRing);
        out.putInt("Chew", chewTicks);
        ContainerHelper.saveAllItems(out.child("Brew"), brew, true);
        ContainerHelper.saveAllItems(out.child("Bag"), bag, true);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        // Missing keys fall back to the field defaults: no emergence, current Y, no owner, trust
        // 0, charge 20, power on, full intellect.
        emergeTicks = in.getIntOr("Emerge", 0);
        emergeY = in.getDoubleOr("EmergeY", getY());
        if (emergeTicks > 0) {
            // сохранили посреди всплытия - продолжаем без физики
            noPhysics = true;
            entityData.set(DATA_EMERGE, emergeTicks);
        } else if (isNoGravity()) {
            setNoGravity(false); // не остаться висеть без гравитации после прерванного всплытия
        }
        // A malformed Owner string leaves the entity unowned instead of failing the load; the next
        // player to interact then claims it.
        ownerId = in.getString("Owner").map(s -> {
            try { return UUID.fromString(s); }
            catch (IllegalArgumentException e) { return null; }
        }).orElse(null);
        ownerName = in.getStringOr("OwnerName", "");
        trust = in.getIntOr("Trust", 0);
        charge = in.getIntOr("Charge", 20);
        powerOn = in.getBooleanOr("PowerOn", true);
        stay = in.getBooleanOr("Stay", false);
        brewTime = in.getIntOr("BrewTime", 0);
        boostTicks = in.getIntOr("Boost", 0);
        intellect = in.getIntOr("Intellect", MAX_INT);
        hasRing = in.getBooleanOr("Ring", false);
        chewTicks = in.getIntOr("Chew", 0);
        ContainerHelper.loadAllItems(in.childOrEmpty("Brew"), brew);
        // Restoring brewIngredient from slot 3 matters because tickBrewing cancels a running brew
        // when the ingredient differs from brewIngredient; without it, a brew saved mid-way would
        // be dropped on the first tick after loading.
        brewIngredient = brew.get(3).getItem(); // варка продолжается с тем же ингредиентом
        ContainerHelper.loadAllItems(in.childOrEmpty("Bag"), bag);
    }

    @Override
    public boolean removeWhenFarAway(double distSqr) {
        return false;
    }

    public int getTrust() { return trust; }
    public int getCharge() { return charge; }
    public boolean isPowerOn() { return powerOn; }
    public boolean isStaying() { return stay; }
    public int getBoostTicks() { return boostTicks; }
    /**
     * Falls back to the placeholder when no owner name was ever set.
     */
    public String getOwnerName() { return ownerName.isEmpty() ? L.t("нет") : ownerName; }

    public void setTrust(int t) {
        // Clamps to 0..MAX_TRUST; for example setTrust(5) stores 3 and setTrust(-1) stores 0.
        trust = Math.max(0, Math.min(MAX_TRUST, t));
    }

    public void setCharge(int c) {
        // Clamps to 0..MAX_CHARGE; callers add or subtract freely and rely on this, e.g. charge 90
        // plus 50 from thunderHit ends at 100.
        charge = Math.max(0, Math.min(MAX_CHARGE, c));
    }

    public void togglePower() { powerOn = !powerOn; }

    public void toggleStay() {
        // Stopping navigation makes a switch to staying take effect at once instead of finishing
        // the current path.
        stay = !stay;
        getNavigation().stop();
    }

    public void setOwner(Player p) {
        // Besides storing id and name, on the server it hands the owner id and this entity to
        // ServantMemory.markAlive under the key "frank".
        ownerId = p.getUUID();
        ownerName = p.getName().getString();
        if (level() instanceof ServerLevel sl) ServantMemory.markAlive(sl.getServer(), ownerId, "frank", this);
    }

    @Nullable public UUID getOwnerId() { return ownerId; }

    /** Приветствие хозяина после возвращения; реакция зависит от доверия и числа смертей. */
    public void greetReturn(ServerPlayer p, int deaths) {
        // Four reactions chosen by trust and the given death count: trust 3 with at least 3
        // deaths, trust 3, trust 1–2, and trust 0; for example trust 3 with 1 death gives the hug
        // line and a clay ball.
        ServerLevel sl = (ServerLevel) level();
        String act;
        if (trust >= 3 && deaths >= 3) {
            act = L.t("*выбирается из земли, сразу находит тебя глазами - и молча прижимается лбом к твоему плечу. Долго. Искры тихо трещат в её волосах*");
        } else if (trust >= 3) {
            act = L.t("*замирает, узнаёт тебя - и с треском искр врезается в тебя объятием. Потом суёт тебе в руку комочек глины. Как раньше*");
        } else if (trust >= 1) {
            act = L.t("*узнаёт тебя, неуверенно делает шаг навстречу и осторожно трогает твой рукав - на месте ли ты*");
        } else {
            act = L.t("*смотрит на тебя исподлобья... но дубинку больше не сжимает. Кажется, она тебя помнит*");
        }
        grunt(p, act);
        // The clay ball goes to the player's inventory; if it does not fit, it is dropped at her
        // feet.
        if (trust >= 3) {
            ItemStack clay = new ItemStack(Items.CLAY_BALL);
            if (!p.getInventory().add(clay)) spawnAtLocation(sl, clay);
        }
        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 1.2, getZ(), 60, 0.6, 0.8, 0.6, 0.3);
        if (trust >= 1) sl.sendParticles(ParticleTypes.HEART, getX(), getY() + 2.0, getZ(), 5, 0.4, 0.2, 0.4, 0.0);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 1.5f, 0.7f);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.NEUTRAL, 0.4f, 1.8f);
        getLookControl().setLookAt(p);
        p.sendSystemMessage(Component.literal(L.t("§e[Frank] Франкенштейн вернулась и помнит тебя: доверие ")
                + trust + L.t("/3 сохранено.")));
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        // Equipped armour and the offhand shield are copies of bag items with drop chance 0, so
        // dropping the bag here gives each item once; the ring drops if she wears it or is still
        // chewing it, and both lists are cleared after copies are dropped.
        super.dropCustomDeathLoot(level, source, killedByPlayer);
        if (hasRing || chewTicks > 0) spawnAtLocation(level, new ItemStack(ValtaRen.WEDDING_RING)); // не хоронить кольцо
        for (ItemStack st : bag) if (!st.isEmpty()) spawnAtLocation(level, st.copy());
        for (ItemStack st : brew) if (!st.isEmpty()) spawnAtLocation(level, st.copy());
        bag.clear();
        brew.clear();
    }

    /** Громоотвод любого вида в сумке. */
    public boolean hasRod() {
        // Matches by registry path ending in "lightning_rod", so any item whose id ends that way
        // counts, whatever its namespace.
        for (ItemStack st : bag) {
            if (!st.isEmpty() && BuiltInRegistries.ITEM.getKey(st.getItem()).getPath().endsWith("lightning_rod")) return true;
        }
        return false;
    }

    public boolean hasFurnace() {
        // Any of furnace, blast furnace or smoker in the bag counts; it only changes the attack
        // interval curve.
        return count(Items.FURNACE) + count(Items.BLAST_FURNACE) + count(Items.SMOKER) > 0;
    }

    public boolean hasShield() { return count(Items.SHIELD) > 0; }

    public boolean hasSpyglass() { return count(Items.SPYGLASS) > 0; }

    public boolean hasCopper() { return count(Items.COPPER_INGOT) > 0; }

    /** Множитель обзора: с подзорной трубой угрозы видны вдвое дальше. */
    private double sight() { return hasSpyglass() ? 2.0 : 1.0; }

    /** Список улучшений из сумки и надетой брони. */
    public String upgradesText() {
        // Armour is listed once if any of the four armour slots is filled, not once per piece.
        java.util.List<String> u = new java.util.ArrayList<>();
        if (hasRod()) u.add(L.t("громоотвод"));
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            if (!getItemBySlot(slot).isEmpty()) { u.add(L.t("броня")); break; }
        }
        if (hasFurnace()) u.add(L.t("печь"));
        if (hasShield()) u.add(L.t("щит"));
        if (hasSpyglass()) u.add(L.t("подзорная труба"));
        if (hasCopper()) u.add(L.t("медь"));
        return u.isEmpty() ? L.t("нет") : String.join(", ", u);
    }

    /**
     * Slots tickGear fills from the bag and upgradesText checks.
     */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
    /**
     * lastBoltLine throttles the happy line in thunderHit; nextRodStrike counts down to the next
     * rod strike, with 0 meaning a new delay must be drawn.
     */
    private long lastBoltLine = -9999L;
    private int nextRodStrike = 0;

    /** Надевает лучшую броню из сумки по каждому слоту и берёт щит в левую руку. */
    private void tickGear() {
        // For each armour slot, picks the bag item equippable there with the highest ARMOR bonus
        // from armorOf and wears a one-item copy; the bag keeps the original. When no bag item
        // fits, the slot is emptied, so taking armour out of the bag also takes it off within 20
        // ticks.
        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack best = ItemStack.EMPTY;
            double bestArmor = -1;
            for (ItemStack st : bag) {
                net.minecraft.world.item.equipment.Equippable eq =
                        st.get(net.minecraft.core.component.DataComponents.EQUIPPABLE);
                if (st.isEmpty() || eq == null || eq.slot() != slot) continue;
                double a = armorOf(st, slot);
                if (a > bestArmor) { bestArmor = a; best = st; }
            }
            ItemStack cur = getItemBySlot(slot);
            // Re-equips only when item or components differ, so an unchanged best piece is not
            // replaced every 20 ticks.
            if (!ItemStack.isSameItemSameComponents(cur, best)) {
                setItemSlot(slot, best.isEmpty() ? ItemStack.EMPTY : best.copyWithCount(1));
                setDropChance(slot, 0f);
            }
        }
        // щит из сумки - в левой руке; нет щита в сумке - рука пустая
        boolean shield = hasShield();
        // The offhand holds a fresh plain shield, not the bag's stack, so only the presence of a
        // shield in the bag matters.
        ItemStack off = getItemBySlot(EquipmentSlot.OFFHAND);
        if (shield && !off.is(Items.SHIELD)) {
            setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
            setDropChance(EquipmentSlot.OFFHAND, 0f);
        } else if (!shield && off.is(Items.SHIELD)) {
            setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        }
    }

    private static double armorOf(ItemStack st, EquipmentSlot slot) {
        // Sums ARMOR modifier amounts for the given slot; the one-element array lets the lambda
        // add to it. For example, a piece with one +6 ARMOR modifier for CHEST gives 6.0.
        double[] a = {0};
        st.forEachModifier(slot, (attr, mod) -> {
            if (attr.is(Attributes.ARMOR)) a[0] += mod.amount();
        });
        return a[0];
    }

    /** В грозу под открытым небом громоотвод время от времени притягивает в неё молнию. */
    private void tickRod(ServerLevel sl) {
        // Requires a thunderstorm, open sky two blocks above her feet and a rod in the bag; while
        // any is missing the countdown pauses where it is.
        if (!sl.isThundering() || !sl.canSeeSky(blockPosition().above(2)) || !hasRod()) return;
        // A new delay is 200..499 ticks; the strike happens on the tick the countdown reaches 0,
        // after which the next call draws a new delay.
        if (nextRodStrike <= 0) nextRodStrike = 200 + random.nextInt(300);
        if (--nextRodStrike > 0) return;
        LightningBolt bolt = visualBolt(sl, getX(), getY(), getZ());
        if (bolt != null) thunderHit(sl, bolt);
    }

    /** Молнии, вызванные ею самой. */
    public static final java.util.Set<LightningBolt> OWN_BOLTS =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** Визуальная молния без урона и поджога. */
    @Nullable
    public static LightningBolt visualBolt(ServerLevel level, double x, double y, double z) {
        // Returns null when the entity type cannot create a bolt; callers then skip thunderHit.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.TRIGGERED);
        if (bolt == null) return null;
        bolt.setVisualOnly(true);
        bolt.snapTo(x, y, z);
        // Every bolt spawned here is recorded in OWN_BOLTS; it is a weak-keyed set, so bolts no
        // longer referenced elsewhere can be garbage-collected without manual removal.
        OWN_BOLTS.add(bolt);
        level.addFreshEntity(bolt);
        return bolt;
    }

    /** Громоотвод перехватывает молнию и переводит её в себя. */
    public boolean catchBolt(ServerLevel level, LightningBolt bolt) {
        // Public hook for an incoming bolt: with a rod in the bag and while alive, the bolt is
        // turned visual-only, moved onto her and converted into thunderHit's heal and charge;
        // returns false to leave the bolt untouched.
        if (!hasRod() || !isAlive()) return false;
        bolt.setVisualOnly(true);
        bolt.snapTo(getX(), getY(), getZ());
        thunderHit(level, bolt);
        return true;
    }

    /**
     * An unowned entity is owned by nobody, so this is false for every player until ownerId is
     * set.
     */
    public boolean isOwnedBy(Player p) { return ownerId != null && ownerId.equals(p.getUUID()); }

    @Nullable
    public ServerPlayer getOwner() {
        // Only finds the owner while they are online on this server; offline owners and
        // client-side calls give null, which most callers treat as "no owner nearby".
        if (ownerId != null && level() instanceof ServerLevel sl) {
            return sl.getServer().getPlayerList().getPlayer(ownerId);
        }
        return null;
    }

    /**
     * hasRing is set only when chewing ends at full trust; chewTicks is 60 while a ring is being
     * chewed and counts down in tickChew.
     */
    private boolean hasRing = false;
    private int chewTicks = 0;

    /** Жуёт кольцо; когда дожевала - принимает его при полном доверии, иначе возвращает. */
    private void tickChew(ServerLevel sl) {
        // tick calls this while chewTicks is above 0, so a chew set to 60 runs 60 calls, counting
        // 59 down to 0. Eating particles and sound fire every 5 ticks while still chewing, and the
        // outcome is settled once, on the call that reaches 0.
        chewTicks--;
        if (chewTicks % 5 == 0 && chewTicks > 0) {
            sl.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, ValtaRen.WEDDING_RING),
                    getX(), getEyeY() - 0.1, getZ(), 4, 0.1, 0.05, 0.1, 0.05);
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.GENERIC_EAT.value(),
                    SoundSource.NEUTRAL, 0.6f, 1.3f);
        }
        if (chewTicks > 0) return;
        ServerPlayer o = getOwner();
        // The outcome uses trust at the moment chewing ends: at 3 the ring is kept, otherwise it
        // goes back to the owner's inventory, or to the ground if they are full or offline.
        if (trust >= 3) {
            hasRing = true;
            sparks(sl, 80);
            sl.sendParticles(ParticleTypes.HEART, getX(), getEyeY() + 0.4, getZ(), 6, 0.4, 0.3, 0.4, 0.0);
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.NEUTRAL, 0.5f, 1.8f);
            if (o != null) {
                grunt(o, L.t("...?! *замирает с кольцом в зубах. Медленно вынимает его, смотрит на тебя, на кольцо, снова на тебя... и вся вспыхивает искрами*"));
                grunt(o, L.t("НААААА~!!! *надевает кольцо на палец и с треском врезается в тебя объятием. Потом суёт тебе в руку комочек глины - это, видимо, её ответный подарок*"));
                ItemStack clay = new ItemStack(Items.CLAY_BALL);
                if (!o.getInventory().add(clay)) spawnAtLocation(sl, clay);
            }
        } else {
            sparks(sl, 30);
            ItemStack ring = new ItemStack(ValtaRen.WEDDING_RING);
            if (o != null) {
                grunt(o, L.t("...?! *до неё доходит. Искры трещат в волосах, она прячет лицо в ладонях и, не глядя, суёт кольцо обратно* Нн... ннн! *мотает головой: рано*"));
                if (!o.getInventory().add(ring)) spawnAtLocation(sl, ring);
            } else {
                spawnAtLocation(sl, ring);
            }
        }
    }

    public void grunt(ServerPlayer p, String text) {
        // Every speech line is sent as a system chat message with a fixed prefix.
        p.sendSystemMessage(Component.literal(L.t("§e<Франкенштейн> §f") + text));
    }

    /**
     * Интервал удара: от 4 тиков без здоровья до 24 при полном. С печью
     * максимальная скорость достигается уже на половине здоровья. Буст - ×0,6.
     */
    public int attackInterval() {
        // Linear from MIN_ATTACK_TICKS at no health to ATTACK_TICKS at full. Example: 40 of 80
        // health gives ratio 0.5 and t = 4 + 20 × 0.5 = 14; with a boost 14 × 0.6 = 8.4, rounded
        // up to 9. With a furnace the ratio becomes (0.5 − 0.5) / 0.5 = 0, so the fastest 4 ticks
        // applies already at half health.
        float ratio = Math.max(0f, Math.min(1f, getHealth() / getMaxHealth()));
        if (hasFurnace()) ratio = Math.max(0f, (ratio - OWNER_LOW) / OWNER_LOW);
        double t = MIN_ATTACK_TICKS + (ATTACK_TICKS - MIN_ATTACK_TICKS) * ratio;
        if (boostTicks > 0) t *= 0.6;
        return Math.max(MIN_ATTACK_TICKS, (int) Math.ceil(t));
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Only the main hand is handled, so one click is not processed twice; on the client it
        // returns SUCCESS without doing anything, and all effects happen server side.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        // An unowned entity is claimed by whoever interacts first; any other player is refused
        // below.
        if (ownerId == null) setOwner(sp);
        if (!isOwnedBy(sp)) {
            grunt(sp, L.t("*отворачивается и прячет дубинку за спину*"));
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = sp.getItemInHand(hand);
        ServerLevel sl = (ServerLevel) level();

        // A ring starts a 60-tick chew settled in tickChew; it is refused while already chewing,
        // and when she already wears one she only reacts and keeps the held ring.
        if (stack.is(ValtaRen.WEDDING_RING)) {
            if (hasRing) {
                grunt(sp, L.t("*гордо показывает кольцо на пальце... и, подумав, всё-таки снова чуть-чуть его кусает*"));
                return InteractionResult.SUCCESS;
            }
            if (chewTicks > 0) return InteractionResult.SUCCESS;
            if (!sp.isCreative()) stack.shrink(1);
            chewTicks = 60;
            grunt(sp, L.t("*берёт кольцо, вертит в пальцах... и пробует на зуб* Хрм. Хрм-хрм."));
            return InteractionResult.SUCCESS;
        }

        // Healing items: clay ball heals CLAY_HEAL, clay block CLAY_BLOCK_HEAL, redstone block
        // full health plus 30 charge. Creative players keep the item in every branch that consumes
        // one.
        if (stack.is(Items.CLAY_BALL) || stack.is(Items.CLAY) || stack.is(Items.REDSTONE_BLOCK)) {
            boolean block = stack.is(Items.REDSTONE_BLOCK);
            float heal = block ? getMaxHealth()
                    : stack.is(Items.CLAY) ? CLAY_BLOCK_HEAL : CLAY_HEAL;
            // Refused only when nothing would change: at full health clay is refused, but a
            // redstone block is still taken if charge is below 100, e.g. at charge 50 it is used
            // and charge becomes 80.
            if (getHealth() >= getMaxHealth() && (!block || charge >= MAX_CHARGE)) {
                grunt(sp, L.t("...? *показывает, что она цела*"));
                return InteractionResult.SUCCESS;
            }
            if (!sp.isCreative()) stack.shrink(1);
            heal(heal);
            if (block) {
                setCharge(charge + 30);
                sparks(sl, 40);
                sl.playSound(null, getX(), getY(), getZ(), SoundEvents.IRON_GOLEM_REPAIR, SoundSource.NEUTRAL, 1.0f, 1.0f);
                grunt(sp, L.t("НННААА~ *ток проходит по всем швам сразу - она как новенькая*"));
            } else {
                sl.playSound(null, getX(), getY(), getZ(), SoundEvents.MUD_PLACE, SoundSource.NEUTRAL, 1.0f, 1.2f);
                sl.sendParticles(new ItemParticleOption(ParticleTypes.ITEM, Items.CLAY_BALL),
                        getX(), getY() + 1.0, getZ(), 12, 0.3, 0.5, 0.3, 0.05);
                grunt(sp, L.t("*прижимает глину к трещинам на коже - они затягиваются*"));
            }
            return InteractionResult.SUCCESS;
        }

        if (stack.is(Items.REDSTONE)) {
            // редстоун поднимает доверие, а на максимуме доверия лечит
            if (trust < MAX_TRUST) {
                if (!sp.isCreative()) stack.shrink(1);
                trust++;
                sparks(sl, 25);
                sl.playSound(null, getX(), getY(), getZ(), SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.NEUTRAL, 1.0f, 1.6f);
                // Each dust raises trust by exactly one, so three dusts go from 0 to 3; the
                // message tells which feature the new level unlocks in tick and strike.
                switch (trust) {
                    case 1 -> {
                        grunt(sp, L.t("...ммм! *её волосы встают дыбом от искр*"));
                        sp.sendSystemMessage(Component.literal(L.t("§6[Доверие 1/3] §fТеперь она бьёт молниями и даёт редстоун-сигнал там, где стоит.")));
                    }
                    case 2 -> {
                        grunt(sp, L.t("Уу... *осторожно трогает твою руку и тут же отдёргивает*"));
                        sp.sendSystemMessage(Component.literal(L.t("§6[Доверие 2/3] §fОткрыта её зельеварка: она варит зелья на собственном заряде.")));
                    }
                    default -> {
                        grunt(sp, L.t("Наа~ *держится за твой рукав*"));
                        sp.sendSystemMessage(Component.literal(L.t("§6[Доверие 3/3] §fОна доверяет тебе свой инвентарь: уголь и стержни ифрита.")));
                    }
                }
                return InteractionResult.SUCCESS;
            }
            // At full trust, dust is consumed only when it can heal; at full health she refuses
            // and the dust stays in hand.
            if (getHealth() < getMaxHealth()) {
                if (!sp.isCreative()) stack.shrink(1);
                heal(GOLEM_HEAL);
                sparks(sl, 15);
                sl.playSound(null, getX(), getY(), getZ(), SoundEvents.IRON_GOLEM_REPAIR, SoundSource.NEUTRAL, 1.0f, 1.3f);
                grunt(sp, L.t("*швы на руках затягиваются с тихим треском*"));
            } else {
                grunt(sp, L.t("...? *показывает, что она цела*"));
            }
            return InteractionResult.SUCCESS;
        }

        if (stack.isEmpty()) {
            // An empty main hand opens the main menu; any other item falls through to the puzzled
            // reaction and is not consumed.
            FrankMenus.openMain(sp, this);
            return InteractionResult.SUCCESS;
        }

        grunt(sp, L.t("...? *вопросительно наклоняет голову*"));
        return InteractionResult.SUCCESS;
    }

    private void sparks(ServerLevel sl, int n) {
        // Shared spark burst at chest height; n is the particle count.
        sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 1.2, getZ(), n, 0.4, 0.6, 0.4, 0.1);
    }

    /** Попадание молнии: лечит и заряжает её. */
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        // Heals 10, adds 50 charge and puts out fire for every bolt routed here, whether from the
        // rod, catchBolt or elsewhere.
        heal(10.0f);
        setCharge(charge + 50);
        clearFire();
        sparks(level, 40);
        ServerPlayer o = getOwner();
        // The owner line needs the owner within 32 blocks and more than 600 ticks since the last
        // one; lastBoltLine starts at -9999 so the first bolt always speaks.
        if (o != null && o.distanceTo(this) < 32 && tickCount - lastBoltLine > 600) {
            lastBoltLine = tickCount; // не чаще раза в полминуты
            grunt(o, L.t("НААААА~! *вся светится от счастья*"));
        }
    }

    /** Выход из-под земли: за EMERGE_TIME тиков поднимается на поверхность. */
    private int emergeTicks = 0;
    /**
     * emergeY is the surface height she rises to; tickEmerge measures depth from it.
     */
    private double emergeY;
    /**
     * Run once when emergence ends, then cleared.
     */
    @Nullable private Runnable afterEmerge;

    public void emerge(@Nullable Runnable after) {
        // Starts a 100-tick rise from the current Y, which becomes the target surface height. No
        // physics and no gravity let her be placed inside the ground and moved only by tickEmerge.
        emergeY = getY();
        afterEmerge = after;
        emergeTicks = EMERGE_TIME;
        entityData.set(DATA_EMERGE, emergeTicks);
        // сквозь блоки: без физики и гравитации, пока не выберется
        noPhysics = true;
        setNoGravity(true);
        // Starting position is her full height plus 0.2 below the surface, matching buried(0) = 1
        // in tickEmerge, so the first tick does not jump.
        setPos(getX(), emergeY - getBbHeight() - 0.2, getZ());
        if (level() instanceof ServerLevel sl) {
            sl.playSound(null, getX(), emergeY, getZ(), SoundEvents.WARDEN_EMERGE,
                    SoundSource.HOSTILE, 1.4f, 1.15f);
        }
    }

    /**
     * Length of the emergence in ticks; tickEmerge and buried measure progress against it.
     */
    public static final int EMERGE_TIME = 100;

    /**
     * Uses the synced value, so clients see the same state as the server.
     */
    public boolean isEmerging() { return getEmergeLeft() > 0; }

    /** Оставшиеся тики всплытия (0 - на поверхности). */
    public int getEmergeLeft() { return entityData.get(DATA_EMERGE); }

    /** Доля закопанности (1 - целиком под землёй, 0 - стоит) по прогрессу всплытия p от 0 до 1. */
    public static double buried(double p) {
        // Stays fully buried for the first 15% of progress, then rises in eased steps: to 0.75 by
        // p = 0.35, 0.5 by 0.5, 0.1 by 0.75 and 0 by 0.88. Example: p = 0.5 falls into the
        // 0.5..0.75 band and gives 0.5 − 0.4 × smooth(0) = 0.5, half buried.
        if (p < 0.15) return 1.0;
        if (p < 0.35) return 1.0 - 0.25 * smooth((p - 0.15) / 0.2);
        if (p < 0.50) return 0.75 - 0.25 * smooth((p - 0.35) / 0.15);
        if (p < 0.75) return 0.5 - 0.4 * smooth((p - 0.5) / 0.25);
        if (p < 0.88) return 0.1 - 0.1 * smooth((p - 0.75) / 0.13);
        return 0;
    }

    /** smoothstep с ограничением x отрезком [0, 1]. */
    public static double smooth(double x) {
        // Cubic easing 3x² − 2x³ with flat ends; for example x = 0.5 gives 0.25 × 2 = 0.5, x =
        // 0.25 gives 0.0625 × 2.5 = 0.15625.
        x = Math.max(0, Math.min(1, x));
        return x * x * (3 - 2 * x);
    }

    private void tickEmerge(ServerLevel sl) {
        // tick calls this only while emergeTicks is above 0, so it runs exactly EMERGE_TIME times,
        // with the counter going 99 down to 0 and synced on each call.
        emergeTicks--;
        entityData.set(DATA_EMERGE, emergeTicks);
        // Progress t goes from 0.01 on the first call to 1.0 on the last; e.g. emergeTicks 50
        // gives t = 0.5 and a height of emergeY − depth × 0.5.
        double t = 1.0 - emergeTicks / (double) EMERGE_TIME;
        // высоту задаём сами через setPos, движение обнуляем
        double depth = getBbHeight() + 0.2;
        setDeltaMovement(Vec3.ZERO);
        setPos(getX(), emergeY - depth * buried(t), getZ());
        // One-off cues keyed to the remaining ticks: a step sound at 65, sparks at 70, and a roar
        // with sparks at 10.
        if (emergeTicks == 65) {
            sl.playSound(null, getX(), emergeY, getZ(), SoundEvents.IRON_GOLEM_STEP,
                    SoundSource.HOSTILE, 1.2f, 0.6f);
        }
        if (emergeTicks == 10) {
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 1.3f);
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + 1.6, getZ(), 50, 0.6, 0.6, 0.6, 0.3);
        }
        // частицы - из блока прямо под ней; над воздухом - земля
        BlockPos below = BlockPos.containing(getX(), emergeY - 0.5, getZ());
        // Particles and break sounds use the block just under the surface point; air there is
        // replaced by dirt so the dust is never empty.
        BlockState ground = sl.getBlockState(below);
        if (ground.isAir()) ground = Blocks.DIRT.defaultBlockState();
        if (tickCount % 2 == 0) {
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, ground),
                    getX(), emergeY + 0.1, getZ(), 10, 0.5, 0.05, 0.5, 0.15);
        }
        // Break sound at remaining 90, 70, 50, 30 and 10 ticks.
        if (emergeTicks % 20 == 10) {
            sl.playSound(null, getX(), emergeY, getZ(),
                    ground.getSoundType().getBreakSound(), SoundSource.BLOCKS, 1.0f, 0.7f);
        }
        if (emergeTicks == 70) {
            sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, getX(), getY() + getBbHeight(), getZ(), 25, 0.4, 0.3, 0.4, 0.2);
        }
        // On the last call physics and gravity return and she is snapped exactly to emergeY, so
        // rounding in the buried curve cannot leave her slightly inside the ground.
        if (emergeTicks == 0) {
            noPhysics = false; // выбралась - обычная физика
            setNoGravity(false);
            setPos(getX(), emergeY, getZ());
            if (afterEmerge != null) {
                // The field is cleared before running, so a callback that starts a new emergence
                // can set its own callback without it being wiped afterwards.
                Runnable r = afterEmerge;
                afterEmerge = null;
                r.run();
            }
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        // No damage is taken while emerging or from lightning; with a shield in the bag, every
        // projectile is blocked entirely.
        if (emergeTicks > 0) return false;
        if (source.is(DamageTypes.LIGHTNING_BOLT)) return false;
        if (hasShield() && source.is(DamageTypeTags.IS_PROJECTILE)) {
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.SHIELD_BLOCK.value(), SoundSource.NEUTRAL, 1.0f, 1.0f);
            return false;
        }
        // на посту урон от атакующих гасится металлом из сумки
        if (isGuarding() && source.getEntity() != null) {
            // повторный удар в окне неуязвимости, не сильнее прошлого, - игнорируем
            if (getInvulnerableTime() > 10 && damage <= lastHurt) return false;
            // незерит или обсидиан поглощают удар целиком
            if (takeFromBag(Items.NETHERITE_INGOT, Items.OBSIDIAN)) {
                // Guarding with netherite or obsidian: one unit is spent per absorbed hit, and the
                // 20-tick invulnerability with lastHurt set lets the check above skip weaker
                // follow-up hits without spending more.
                lastHurt = damage;
                setInvulnerableTime(20);
                level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_LAND, SoundSource.NEUTRAL, 0.5f, 1.8f);
                level.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(), 10, 0.3, 0.5, 0.3, 0.2);
                return false;
            }
            // Fallback chain while guarding against an entity: an iron block is spent and the hit
            // scaled by GUARD_BLOCK. Otherwise, if no ingot was paid yet and none can be taken,
            // guarding stops and the hit lands unreduced. Otherwise the paid ingot scales it by
            // GUARD_REDUCTION, e.g. 20 becomes 6.
            if (takeFromBag(Items.IRON_BLOCK, Items.IRON_BLOCK)) {
                damage *= GUARD_BLOCK;
            } else if (!ingotGuard && !(ingotGuard = takeFromBag(Items.IRON_INGOT, Items.IRON_INGOT))) {
                stopGuard();
            } else {
                damage *= GUARD_REDUCTION;
            }
            level.playSound(null, getX(), getY(), getZ(), SoundEvents.ANVIL_USE, SoundSource.NEUTRAL, 0.6f, 1.6f);
        } else if (isGuarding() && ingotGuard) {
            // Hits without a source entity are reduced only when the current post was paid with an
            // iron ingot; netherite, obsidian and iron blocks do nothing against them.
            damage *= GUARD_REDUCTION;
        }
        return super.hurtServer(level, source, damage);
    }

    @Override
    public void tick() {
        // Everything below runs on the server only, and emergence suppresses all other behaviour
        // until it ends.
        super.tick();
        if (!(level() instanceof ServerLevel sl)) return;
        if (emergeTicks > 0) { // пока всплывает - больше ничего не делает
            tickEmerge(sl);
            return;
        }
        // Chewing and boost count down independently of trust.
        if (chewTicks > 0) tickChew(sl);
        if (boostTicks > 0) boostTicks--;

        // заряд копится сам: в грозу под небом быстрее всего, под дождём медленнее
        boolean sky = sl.canSeeSky(blockPosition());
        // Passive charge per minute (1200 ticks): 120 in a thunderstorm under open sky, 30 in rain
        // at her position, 20 otherwise.
        if (sl.isThundering() && sky) {
            if (tickCount % 20 == 0) setCharge(charge + 2);
        } else if (sl.isRainingAt(blockPosition())) {
            if (tickCount % 40 == 0) setCharge(charge + 1);
        } else if (tickCount % 60 == 0) {
            setCharge(charge + 1);
        }

        // Features unlock by trust: power from 1 (every 4 ticks), brewing from 2 (every tick), bag
        // use from 3 (every 10 ticks); mind, gear and rod run at every trust level.
        if (trust >= 1 && tickCount % 4 == 0) tickPower(sl);
        if (trust >= 2) tickBrewing(sl);
        if (trust >= 3 && tickCount % 10 == 0) tickBag(sl);
        tickMind(sl);
        if (tickCount % 20 == 0) tickGear();
        tickRod(sl);
        // Clay gifts and guarding need full trust; dropping below 3 also ends a running post.
        if (trust >= 3) {
            tickClay(sl);
            tickGuard(sl);
        } else if (isGuarding()) {
            stopGuard();
        }
    }

    private void tickPower(ServerLevel sl) {
        // Needs power on and some charge. A GALVANIC_SPARK block is kept at her feet, or at chest
        // height when the feet block is occupied, and it is placed only into air.
        if (!powerOn || charge <= 0) return;
        // искра в блоке ног или, если он занят, на уровне груди
        BlockPos feet = blockPosition();
        BlockPos chest = feet.above();
        boolean has = sl.getBlockState(feet).is(ValtaRen.GALVANIC_SPARK)
                || sl.getBlockState(chest).is(ValtaRen.GALVANIC_SPARK);
        if (!has) {
            if (sl.getBlockState(feet).isAir()) {
                sl.setBlock(feet, ValtaRen.GALVANIC_SPARK.defaultBlockState(), Block.UPDATE_ALL);
            } else if (sl.getBlockState(chest).isAir()) {
                sl.setBlock(chest, ValtaRen.GALVANIC_SPARK.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        // Called every 4 ticks, so 50 calls are 200 ticks; power costs 6 charge per minute,
        // against the 20 per minute passive gain in clear weather.
        if (++powerDrain >= 50) { // 1 заряд за 50 вызовов (раз в 10 с)
            powerDrain = 0;
            setCharge(charge - 1);
        }
    }

    private void tickBrewing(ServerLevel sl) {
        // огненный порошок в слоте топлива даёт +20 заряда
        ItemStack fuel = brew.get(4);
        // One blaze powder gives +20 charge and is used only when the whole 20 fits, i.e. at
        // charge 80 or less.
        if (fuel.is(Items.BLAZE_POWDER) && charge <= MAX_CHARGE - 20) {
            fuel.shrink(1);
            setCharge(charge + 20);
        }
        ItemStack ingredient = brew.get(3);
        boolean brewable = isBrewable(sl);
        // A running brew ends in doBrew when the countdown reaches 0 and the stand is still
        // brewable; it is cancelled (brewTime 0, charge not refunded) if it stops being brewable
        // or the ingredient in slot 3 changes.
        if (brewTime > 0) {
            brewTime--;
            if (brewTime == 0 && brewable) {
                doBrew(sl);
            } else if (!brewable || brewIngredient == null || !ingredient.is(brewIngredient)) {
                brewTime = 0;
            }
        } else if (brewable && charge >= FrankensteinEntity.BREW_COST) {
            // A new brew needs a brewable setup and at least BREW_COST charge; it costs 5 charge
            // up front and takes 400 ticks, 20 s.
            setCharge(charge - FrankensteinEntity.BREW_COST);
            brewTime = 400;
            brewIngredient = ingredient.getItem();
            if (tickCount % 2 == 0) sparks(sl, 6);
        }
    }

    /** Есть ли для ингредиента рецепт варки хотя бы с одной из бутылок. */
    private boolean isBrewable(ServerLevel sl) {
        // Needs an ingredient that is a brewing reagent and at least one non-empty bottle slot
        // with a matching recipe; for example nether wart with one water bottle qualifies even if
        // the other two slots are empty.
        ItemStack ingredient = brew.get(3);
        if (ingredient.isEmpty()) return false;
        if (!sl.recipeAccess().propertySet(RecipePropertySet.BREWING_REAGENTS).test(ingredient)) return false;
        for (int i = 0; i < 3; i++) {
            ItemStack b = brew.get(i);
            if (b.isEmpty()) continue;
            if (brewCheck.getRecipeFor(new BrewingInput(b, ingredient), sl).isPresent()) return true;
        }
        return false;
    }

    private void doBrew(ServerLevel sl) {
        // Each bottle slot with a recipe is replaced by the recipe's result and slots without one
        // are kept as they are; one ingredient is used per brew however many bottles changed.
        ItemStack ingredient = brew.get(3);
        for (int i = 0; i < 3; i++) {
            ItemStack b = brew.get(i);
            BrewingInput input = new BrewingInput(b, ingredient);
            Optional<net.minecraft.world.item.crafting.RecipeHolder<BrewingRecipe>> r =
                    brewCheck.getRecipeFor(input, sl);
            brew.set(i, r.isPresent() ? r.get().value().assemble(input) : b);
        }
        ingredient.shrink(1);
        brew.set(3, ingredient);
        sl.playSound(null, getX(), getY(), getZ(), SoundEvents.BREWING_STAND_BREW, SoundSource.NEUTRAL, 1.0f, 1.0f);
        sparks(sl, 15);
    }

    /** Сама пользуется сумкой: лечится глиной и углём, подзаряжается, берёт буст от стержня ифрита. */
    private void tickBag(ServerLevel sl) {
        // Checked every 10 ticks at trust 3. Below half health she first uses a clay block, then a
        // clay ball. Below 75% she eats coal or charcoal for 8 health and 5 charge. Otherwise,
        // below charge 60, coal gives 20 charge. At most one of these per call.
        boolean low = getHealth() < getMaxHealth() * OWNER_LOW;
        // The heal helpers always return true, so they serve only to run inside the condition;
        // with no clay, a low-health call falls through to the coal branch, since half health is
        // also below 75%.
        if (low && (takeFromBag(Items.CLAY, Items.CLAY) ? healClayBlock() : takeFromBag(Items.CLAY_BALL, Items.CLAY_BALL) && healClayBall())) {
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.MUD_PLACE, SoundSource.NEUTRAL, 0.8f, 1.2f);
        } else if (getHealth() < getMaxHealth() * 0.75f && takeFromBag(Items.COAL, Items.CHARCOAL)) {
            heal(8.0f);
            setCharge(charge + 5);
            sl.sendParticles(ParticleTypes.FLAME, getX(), getY() + 1.0, getZ(), 12, 0.3, 0.5, 0.3, 0.02);
        } else if (charge < 60 && takeFromBag(Items.COAL, Items.CHARCOAL)) {
            setCharge(charge + 20);
            sparks(sl, 10);
        }
        // стержень ифрита: буст на 30 с в бою или при низком заряде
        if (boostTicks <= 0 && (targetId != null || charge < 20) && takeFromBag(Items.BLAZE_ROD, Items.BLAZE_ROD)) {
            boostTicks = BOOST_TICKS;
            heal(6.0f);
            setCharge(charge + 30);
            sl.sendParticles(ParticleTypes.FLAME, getX(), getY() + 1.0, getZ(), 30, 0.4, 0.7, 0.4, 0.05);
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.BLAZE_SHOOT, SoundSource.NEUTRAL, 1.0f, 0.8f);
        }
    }

    /** Время от времени дарит хозяину комочки глины. */
    private void tickClay(ServerLevel sl) {
        // Counts down only while tickClay runs, i.e. at full trust; the delay is redrawn after
        // each gift.
        if (clayTimer < 0) clayTimer = CLAY_MIN + random.nextInt(CLAY_MAX - CLAY_MIN);
        if (--clayTimer > 0) return;
        ServerPlayer o = getOwner();
        // The owner must be online, in this level and within 16 blocks; otherwise she tries again
        // 200 ticks later rather than drawing a new long delay.
        if (o == null || o.level() != sl || o.distanceTo(this) > 16) {
            clayTimer = 200; // хозяина рядом нет - проверим через 10 с
            return;
        }
        clayTimer = -1;
        ItemStack clay = new ItemStack(Items.CLAY_BALL, 1 + random.nextInt(3));
        // The inventory takes what fits from the stack of 1–3 balls; whatever is left is spawned
        // as an item at the owner's feet.
        o.getInventory().add(clay);
        if (!clay.isEmpty()) sl.addFreshEntity(new net.minecraft.world.entity.item.ItemEntity(sl, o.getX(), o.getY(), o.getZ(), clay));
        String[] lines = {
                L.t("*протягивает тебе комочек глины и ждёт*"),
                L.t("Уу! *кладёт тебе в руку что-то мягкое и холодное*"),
                L.t("...мм. *глина. Опять глина. Она очень этим довольна*"),
                L.t("*прячет за спиной ещё один комочек... нет, отдала и его*")
        };
        grunt(o, lines[random.nextInt(lines.length)]);
    }

    // ---- пост: защита хозяина от смертельной угрозы ----

    private void tickGuard(ServerLevel sl) {
        // Danger means the owner is within 24 blocks, alive and in this level, and either below
        // half health or has a mob nearby whose next hit would kill them. Because both conditions
        // require near, o is non-null whenever danger is true.
        ServerPlayer o = getOwner();
        boolean near = o != null && o.level() == sl && o.isAlive() && o.distanceTo(this) < 24;
        boolean ownerLow = near && o.getHealth() < o.getMaxHealth() * OWNER_LOW;
        LivingEntity killer = near ? deadlyThreat(sl, o) : null;
        // guardThreat is read by customServerAiStep to place her between owner and threat; a
        // deadly mob is pulled onto her every call, even before a post is paid.
        guardThreat = killer;
        boolean danger = ownerLow || killer != null;
        if (killer instanceof Mob km) pull(km, o);
        // roaredLow limits the "roars at enemies" chat line to once per low-health episode.
        if (!ownerLow) roaredLow = false;

        // While a post runs, nearby enemies are pulled quietly every 10 ticks; when the 200 ticks
        // run out, the post is renewed only if danger remains and payGuard succeeds, otherwise
        // guarding ends.
        if (guardTicks > 0) {
            guardTicks--;
            if (tickCount % 10 == 0) taunt(sl, false);
            if (tickCount % 5 == 0) {
                sl.sendParticles(ParticleTypes.CRIT, getX(), getY() + 1.0, getZ(), 3, 0.3, 0.5, 0.3, 0.05);
            }
            if (guardTicks == 0) {
                if (danger && payGuard()) { // угроза ещё рядом - продлеваем пост
                    guardTicks = GUARD_TICKS;
                    taunt(sl, true);
                } else {
                    stopGuard();
                }
            }
            return;
        }
        if (!danger) return;
        // killerSeen makes the warning line appear once per deadly mob rather than every tick it
        // stays a threat.
        if (killer != null && o != null && !killer.getUUID().equals(killerSeen)) {
            killerSeen = killer.getUUID();
            grunt(o, L.t("*видит, что ") + killer.getName().getString() + L.t(" убьёт тебя одним ударом, и встаёт между вами*"));
        }
        // Starting a post drops her current target and errand so customServerAiStep only positions
        // her next to the owner.
        if (payGuard()) {
            guardTicks = GUARD_TICKS;
            entityData.set(DATA_GUARD, true);
            targetId = null;
            job = Job.NONE;
            getNavigation().stop();
            taunt(sl, true);
            grunt(o, L.t("ГРРРААААА! *её кожа темнеет и твердеет, как железо*"));
            return;
        }
        // металла нет - просто рычит, отвлекая врагов на себя
        if (tickCount < nextRoar) return;
        // Without metal to pay, she roars and pulls enemies at most every 60 ticks.
        nextRoar = tickCount + 60;
        taunt(sl, true);
        if (!roaredLow) {
            roaredLow = true;
            grunt(o, L.t("ГРРАААА! *рычит так, что все враги разворачиваются к ней*"));
        }
    }

    /** Моб, целящийся в хозяина (или в неё), чей удар убьёт хозяина сразу. */
    @Nullable
    private LivingEntity deadlyThreat(ServerLevel sl, ServerPlayer o) {
        // Creative and spectator owners are never threatened. The health compared includes
        // absorption, and mobs are searched within 20 blocks of the owner (40 with a spyglass).
        // The first mob found whose predicted hit reaches that total is returned, not necessarily
        // the strongest.
        if (o.isCreative() || o.isSpectator()) return null;
        float hp = o.getHealth() + o.getAbsorptionAmount();
        for (Mob m : sl.getEntitiesOfClass(Mob.class, o.getBoundingBox().inflate(20.0 * sight()),
                x -> x.isAlive() && aimsAt(x, o))) {
            if (predictHit(sl, m, o) >= hp) return m;
        }
        return null;
    }

    /** Целится ли моб в хозяина или в неё саму. */
    private boolean aimsAt(Mob m, ServerPlayer o) {
        // True when the mob's target is the owner or her; for a warden, the entity it is angry at
        // counts instead.
        LivingEntity t = m.getTarget();
        if (t == o || t == this) return true;
        if (m instanceof net.minecraft.world.entity.monster.warden.Warden w) {
            LivingEntity angry = w.getEntityAngryAt().orElse(null);
            return angry == o || angry == this;
        }
        return false;
    }

    /** Переводит агрессию моба на себя (у вардена - и гнев). */
    private void pull(Mob m, @Nullable ServerPlayer o) {
        // Mobs already targeting her are left alone. Otherwise the target field and the brain's
        // ATTACK_TARGET memory are both set, so brain-driven mobs switch too; a warden also loses
        // anger at the owner and gains 150 anger at her.
        if (m.getTarget() == this) return;
        m.setTarget(this);
        m.getBrain().setMemory(net.minecraft.world.entity.ai.memory.MemoryModuleType.ATTACK_TARGET, this);
        if (m instanceof net.minecraft.world.entity.monster.warden.Warden w) {
            if (o != null) w.clearAnger(o);
            w.increaseAngerAt(this, 150, false);
            w.setAttackTarget(this);
        }
    }

    /** Оценка урона одного удара моба по хозяину с учётом сложности, брони и сопротивления. */
    private static float predictHit(ServerLevel sl, Mob m, ServerPlayer o) {
        // Estimates one hit on the owner from the mob's attack damage, creeper blast or a fixed 6
        // for skeletons, then adjusts for difficulty, armour and Resistance; mobs without an
        // attack damage attribute give 0.
        DamageSource src = m.damageSources().mobAttack(m);
        float dmg;
        if (m instanceof Creeper c) {
            double d = c.distanceTo(o);
            if (d > 6.0) return 0f;
            // Creeper blast falls off with distance and is ignored past 6 blocks: at 3.5 blocks an
            // unpowered creeper gives 22 × (1 − 0.5) = 11, a powered one 22.
            dmg = (float) ((c.isPowered() ? 44.0 : 22.0) * (1.0 - d / 7.0));
            src = m.damageSources().explosion(c, c);
        } else if (m instanceof AbstractSkeleton) {
            dmg = 6.0f;
        } else {
            if (!m.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE)) return 0f;
            dmg = (float) m.getAttributeValue(Attributes.ATTACK_DAMAGE);
        }
        // Difficulty scaling: Peaceful gives 0, Easy gives the smaller of half plus one and the
        // original (6 becomes 4, 1 stays 1), Hard multiplies by 1.5, Normal is unchanged.
        switch (sl.getDifficulty()) {
            case PEACEFUL -> dmg = 0f;
            case EASY -> dmg = Math.min(dmg / 2.0f + 1.0f, dmg);
            case HARD -> dmg *= 1.5f;
            default -> { }
        }
        // Armour and toughness reduce the estimate through the standard armour formula for the
        // chosen damage source.
        dmg = CombatRules.getDamageAfterAbsorb(o, dmg, src, o.getArmorValue(),
                (float) o.getAttributeValue(Attributes.ARMOR_TOUGHNESS));
        MobEffectInstance res = o.getEffect(MobEffects.RESISTANCE);
        // Each Resistance level removes 20%: amplifier 0 leaves 80%, amplifier 4 or higher leaves
        // 0.
        if (res != null) dmg *= Math.max(0f, 1.0f - 0.2f * (res.getAmplifier() + 1));
        return dmg;
    }

    /** Есть ли чем держать пост; железный слиток тратится сразу. */
    private boolean payGuard() {
        // Netherite, obsidian or iron blocks in the bag are only checked here and are spent per
        // hit in hurtServer; with none of them, one iron ingot is spent now and ingotGuard records
        // that this post was paid with it.
        ingotGuard = false;
        if (count(Items.NETHERITE_INGOT) + count(Items.OBSIDIAN) + count(Items.IRON_BLOCK) > 0) return true;
        return ingotGuard = takeFromBag(Items.IRON_INGOT, Items.IRON_INGOT);
    }

    private void stopGuard() {
        // Clears both the countdown and the synced flag, so clients see the post end at once.
        guardTicks = 0;
        entityData.set(DATA_GUARD, false);
    }

    private void taunt(ServerLevel sl, boolean loud) {
        // Pulls every living Enemy within 16 blocks except KurArmy minions; loud adds the roar
        // sound.
        if (loud) {
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.RAVAGER_ROAR, SoundSource.HOSTILE, 1.5f, 1.3f);
        }
        ServerPlayer o = getOwner();
        for (Mob m : sl.getEntitiesOfClass(Mob.class, getBoundingBox().inflate(16.0),
                x -> x instanceof Enemy && !KurArmy.isMinion(x) && x.isAlive())) {
            pull(m, o);
        }
    }

    /**
     * Always returns true so tickBag can chain it after takeFromBag in one condition.
     */
    private boolean healClayBlock() {
        heal(CLAY_BLOCK_HEAL);
        return true;
    }

    private boolean healClayBall() {
        heal(CLAY_HEAL);
        return true;
    }

    /**
     * Takes one item matching either a or b from the first bag slot that has one, scanning from
     * slot 0; pass the same item twice for a single kind.
     */
    private boolean takeFromBag(Item a, Item b) {
        for (ItemStack s : bag) {
            if (!s.isEmpty() && (s.is(a) || s.is(b))) {
                s.shrink(1);
                return true;
            }
        }
        return false;
    }

    @Override
    protected void customServerAiStep(ServerLevel level) {
        // Nothing runs while emerging. Each tick one branch wins: guarding, then fighting, then an
        // errand, then following the owner.
        super.customServerAiStep(level);
        if (emergeTicks > 0) return;
        ServerPlayer owner = getOwner();
        // на посту: встать между хозяином и угрозой
        if (isGuarding()) {
            // While guarding she stands 1.5 blocks from the owner on the horizontal line toward
            // the threat, moving only when more than 0.8 from that spot; without a live threat she
            // stays within 3 blocks of the owner.
            if (owner != null && owner.level() == level) {
                LivingEntity t = guardThreat;
                if (t != null && t.isAlive()) {
                    Vec3 dir = t.position().subtract(owner.position()).multiply(1.0, 0.0, 1.0);
                    Vec3 spot = dir.lengthSqr() > 0.01 ? owner.position().add(dir.normalize().scale(1.5))
                            : owner.position();
                    if (position().distanceTo(spot) > 0.8) getNavigation().moveTo(spot.x, spot.y, spot.z, 1.5);
                    else getNavigation().stop();
                    getLookControl().setLookAt(t);
                } else {
                    if (distanceTo(owner) > 3.0f) getNavigation().moveTo(owner, 1.3);
                    else getNavigation().stop();
                    getLookControl().setLookAt(owner);
                }
            }
            return;
        }
        LivingEntity target = null;
        // Target choice: every 5 ticks the creeper nearest the owner takes priority and replaces
        // the stored target; otherwise the stored target is kept if still valid, and only when
        // there is none a new one is searched every 10 ticks.
        if (tickCount % 5 == 0) target = creeperThreat(level, owner);
        if (target != null) targetId = target.getUUID();
        else target = currentTarget(level);
        if (target == null && tickCount % 10 == 0) target = findTarget(level, owner);
        if (target != null) {
            targetId = target.getUUID();
            getLookControl().setLookAt(target);
            // Reach is the gap between hitboxes plus 1.6; for two 1.4-wide bodies that is 0.7 +
            // 0.7 + 1.6 = 3.0 blocks between centres.
            double reach = getBbWidth() * 0.5 + target.getBbWidth() * 0.5 + 1.6;
            if (distanceTo(target) > reach) {
                getNavigation().moveTo(target, 1.25);
            } else {
                getNavigation().stop();
                // Hits when at least attackInterval ticks have passed since the last hit; the
                // interval is recomputed each time, so health changes and boosts apply
                // immediately.
                if (tickCount - lastAttack >= attackInterval()) {
                    lastAttack = tickCount;
                    strike(level, target);
                }
            }
            return;
        }
        // With no target, an active errand takes over the tick; staying or an absent owner ends
        // the step without moving.
        targetId = null;
        if (runJob(level, owner)) return;
        if (owner == null || owner.level() != level || stay) return;
        // Farther than 24 blocks she tries to teleport next to the owner once per second; when
        // that is not due or fails she walks, faster (1.2) beyond 24 blocks, and stops within 4.
        double d = distanceTo(owner);
        // отстала больше чем на 24 блока - раз в секунду пробует телепортироваться
        if (d <= 24.0 || tickCount % 20 != 0 || !teleportNear(owner)) {
            if (d > 4.0) getNavigation().moveTo(owner, d > 24.0 ? 1.2 : 1.0);
            else getNavigation().stop();
        }
        if (tickCount % 10 == 0) getLookControl().setLookAt(owner);
    }

    @Nullable
    private LivingEntity currentTarget(ServerLevel level) {
        // The stored target is kept only while it resolves to a living entity within 24 blocks;
        // otherwise targetId is cleared.
        if (targetId == null) return null;
        Entity e = level.getEntity(targetId);
        if (e instanceof LivingEntity le && le.isAlive() && le.distanceTo(this) < 24) return le;
        targetId = null;
        return null;
    }

    /** Цель: кто ударил её, кто ударил хозяина, иначе ближайший враг. */
    @Nullable
    private LivingEntity findTarget(ServerLevel level, @Nullable ServerPlayer owner) {
        // Order: whoever last hurt her, then whoever last hurt the owner if within 20 blocks of
        // her, then the nearest living Enemy that is not a KurArmy minion within 10 blocks (20
        // with a spyglass).
        LivingEntity hurtMe = getLastHurtByMob();
        if (valid(hurtMe, owner)) return hurtMe;
        if (owner != null) {
            LivingEntity hurtOwner = owner.getLastHurtByMob();
            if (valid(hurtOwner, owner) && hurtOwner.distanceTo(this) < 20) return hurtOwner;
        }
        List<LivingEntity> enemies = level.getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(10.0 * sight()),
                e -> e instanceof Enemy && !KurArmy.isMinion(e) && e.isAlive());
        LivingEntity best = null;
        double bd = Double.MAX_VALUE;
        for (LivingEntity e : enemies) {
            double dd = e.distanceToSqr(this);
            if (dd < bd) { bd = dd; best = e; }
        }
        return best;
    }

    private boolean valid(@Nullable LivingEntity e, @Nullable ServerPlayer owner) {
        // Excludes the owner, herself, any ValtaRenEntity and any other FrankensteinEntity, so she
        // never attacks allies of these kinds even when they hurt her or the owner.
        return e != null && e.isAlive() && e != owner && e != this && !(e instanceof ValtaRenEntity)
                && !(e instanceof FrankensteinEntity);
    }

    public void onOwnerAttacked(ServerPlayer owner, LivingEntity attacker) {
        // Public hook for outside code: a valid attacker in the same level within 32 blocks
        // becomes the stored target, to be picked up by currentTarget on the next step.
        if (!valid(attacker, owner) || attacker.level() != level() || attacker.distanceTo(this) > 32) return;
        targetId = attacker.getUUID();
    }

    private void strike(ServerLevel level, LivingEntity target) {
        // Always deals HIT_DAMAGE with a small knockback; the lightning part below needs trust 1
        // and LIGHTNING_COST charge.
        swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
        target.hurtServer(level, damageSources().mobAttack(this), HIT_DAMAGE);
        Vec3 push = target.position().subtract(position()).normalize();
        ServerPlayer o = getOwner();
        // крипера отбрасывает подальше от хозяина
        if (target instanceof Creeper && o != null && intellect >= INT_CREEPER) {
            // With intellect at least INT_CREEPER and the owner online, a creeper is thrown
            // horizontally away from the owner, 1.8 per axis unit, instead of away from her.
            Vec3 away = target.position().subtract(o.position()).multiply(1.0, 0.0, 1.0).normalize();
            target.push(away.x * 1.8, 0.5, away.z * 1.8);
        } else {
            target.push(push.x * 0.6, 0.25, push.z * 0.6);
        }
        level.playSound(null, target.getX(), target.getY(), target.getZ(), SoundEvents.IRON_GOLEM_ATTACK,
                SoundSource.HOSTILE, 1.0f, 1.1f);
        // Each lightning hit costs 10 charge, so a full 100 gives ten such hits before passive
        // gain or refills.
        if (trust < 1 || charge < LIGHTNING_COST) return;
        setCharge(charge - LIGHTNING_COST);
        visualBolt(level, target.getX(), target.getY(), target.getZ());
        target.invulnerableTime = 0; // the bolt lands whole, not inside the hit's hurt cooldown
        target.hurtServer(level, damageSources().mobAttack(this), LIGHTNING_BONUS);
        // цепная молния по соседним врагам; медь увеличивает радиус и число целей
        int chained = 0;
        boolean copper = hasCopper();
        // Chain targets are living Enemies other than the main target and KurArmy minions, within
        // 6 blocks of the target (9 with copper); at most 2 are hit (4 with copper), in the order
        // the search returns them.
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                target.getBoundingBox().inflate(copper ? 9.0 : 6.0),
                x -> x != target && x instanceof Enemy && !KurArmy.isMinion(x) && x.isAlive())) {
            if (chained >= (copper ? 4 : 2)) return;
            chained++;
            e.hurtServer(level, damageSources().mobAttack(this), CHAIN_DAMAGE);
            arc(level, target.position().add(0.0, target.getBbHeight() * 0.5, 0.0),
                    e.position().add(0.0, e.getBbHeight() * 0.5, 0.0));
        }
    }

    public boolean strikeCircle(ServerLevel level, BlockPos pos) {
        // Public action against a block position: needs trust 1 and 10 charge, returns false
        // without effect otherwise, and draws a visual bolt and spark arc to the block.
        if (trust < 1 || charge < LIGHTNING_COST) return false;
        setCharge(charge - LIGHTNING_COST);
        getLookControl().setLookAt(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
        visualBolt(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        arc(level, position().add(0.0, 1.2, 0.0), new Vec3(pos.getX() + 0.5, pos.getY() + 0.2, pos.getZ() + 0.5));
        ServerPlayer o = getOwner();
        if (o != null) grunt(o, L.t("НННааа! *бьёт булавой о землю - молния уходит прямо в круг*"));
        return true;
    }

    /** Дуга из искр между двумя точками. */
    private void arc(ServerLevel level, Vec3 a, Vec3 b) {
        // Puts one spark every 0.4 blocks from a toward b; a 2-block gap gives 5 sparks, and equal
        // points give none, so there is no division by zero.
        double len = a.distanceTo(b);
        for (double d = 0.0; d < len; d += 0.4) {
            Vec3 p = a.lerp(b, d / len);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.0);
        }
    }

    public boolean teleportNear(ServerPlayer o) {
        // Fails when the owner is in another level or SafeSpot.near returns no spot within 2
        // blocks of them; on success navigation is stopped so she does not walk back along an old
        // path.
        if (o.level() != level()) return false;
        Vec3 spot = SafeSpot.near((ServerLevel) level(), this, o.position(), 2.0);
        if (spot == null) return false;
        getNavigation().stop();
        teleportTo(spot.x, spot.y, spot.z);
        return true;
    }

    // ---- интеллект и бытовые дела ----

    public static final int MAX_INT = 60;
    /** Пороги интеллекта для отдельных дел. */
    public static final int INT_TORCH = 25;
    /**
     * Intellect thresholds: errands and tactics are available only at or above these values, so a
     * long fight switches them off one by one as intellect falls.
     */
    public static final int INT_FOOD = 20;
    public static final int INT_BUTTON = 35;
    public static final int INT_POTION = 40;
    public static final int INT_BOAT = 45;
    public static final int INT_CREEPER = 50;
    /** На этом интеллекте и ниже сходит с ума. */
    public static final int INT_MAD = 15;

    /**
     * At most one errand runs at a time; tree chopping is not a Job but a sub-step tracked by
     * chopPos.
     */
    private enum Job { NONE, BUTTON, BOAT, TORCH }

    /**
     * jobPos and jobFace are used only by BUTTON: the air block for the button and the side it
     * faces.
     */
    private Job job = Job.NONE;
    @Nullable private BlockPos jobPos;
    private Direction jobFace = Direction.NORTH;
    /**
     * Log being chopped for the current errand; while set, runJob spends its ticks on chopping.
     */
    @Nullable private BlockPos chopPos;
    /**
     * chopTicks times one log, jobTicks limits an errand to 1200 calls, and doorLook, swimTicks
     * and darkTicks accumulate how long the owner has been in each situation.
     */
    private int chopTicks, jobTicks, calmTicks, doorLook, swimTicks, darkTicks;
    /**
     * tickCount values before which each action may not happen again.
     */
    private long nextTorch, nextPotion, nextFood, nextIdea, nextRoar;
    /**
     * mad is true from intellect 15 down until intellect recovers to 60; roaredLow and ingotGuard
     * belong to guarding.
     */
    private boolean mad, roaredLow, ingotGuard;
    @Nullable private UUID creeperSeen, killerSeen;
    /**
     * Set by tickGuard each tick while guarding is possible, read by customServerAiStep for
     * positioning.
     */
    @Nullable private LivingEntity guardThreat;

    public int getIntellect() { return intellect; }

    public void setIntellect(int v) {
        // Clamps to 0..MAX_INT, so tickMind's +6 steps stop at 60 and −1 steps at 0.
        intellect = Math.max(0, Math.min(MAX_INT, v));
    }

    public String jobText() {
        // With no Job, reports chopping when a log is being cut.
        return switch (job) {
            case BUTTON -> L.t("делает кнопку для железной двери");
            case BOAT -> L.t("мастерит тебе лодку");
            case TORCH -> L.t("несёт факел");
            default -> chopPos != null ? L.t("рубит дерево") : L.t("ничего");
        };
    }

    public boolean inCombat() {
        // Hurt within the last 60 ticks still counts as combat even with no target.
        return targetId != null || isGuarding() || tickCount - getLastHurtByMobTimestamp() < 60;
    }

    /** Интеллект падает в бою и растёт в покое; в покое рядом с хозяином придумывает себе дела. */
    private void tickMind(ServerLevel sl) {
        // Every 20 ticks intellect drops by 1 in combat and rises by 6 at rest. From 60, she turns
        // mad after 45 seconds of continuous fighting (at 15); recovering takes 8 calm seconds (15
        // + 6 × 8 = 63, clamped to 60).
        boolean fight = inCombat();
        if (tickCount % 20 == 0) {
            if (fight) { calmTicks = 0; setIntellect(intellect - 1); }
            else { calmTicks += 20; setIntellect(intellect + 6); }
            ServerPlayer o = getOwner();
            // Two thresholds give hysteresis: mad starts at 15 or below but ends only at full 60,
            // so the mood does not flip back and forth around one value.
            if (!mad && intellect <= INT_MAD) {
                mad = true;
                if (o != null) grunt(o, L.t("ГРРРАААААА!! *глаза пустеют - она больше не думает, только бьёт*"));
            } else if (mad && intellect >= MAX_INT) {
                mad = false;
                if (o != null) grunt(o, L.t("...мм? *моргает, оглядывается и снова смотрит осмысленно*"));
            }
        }
        if (fight) return;
        ServerPlayer o = getOwner();
        // Household help needs no combat and the owner alive in this level within 24 blocks.
        if (o == null || o.level() != sl || !o.isAlive() || o.distanceTo(this) > 24) return;
        if (tickCount % 20 == 0) {
            // Every 20 ticks: cooking every 100 ticks at trust 3, feeding at trust 3 with
            // intellect 20, potions at trust 2 with intellect 40.
            if (trust >= 3 && tickCount % 100 == 0) cookFood(sl);
            if (trust >= 3 && intellect >= INT_FOOD) feedOwner(sl, o);
            if (trust >= 2 && intellect >= INT_POTION) givePotion(sl, o);
        }
        // New errands are considered every 10 ticks only with no current job, no stay order and
        // past nextIdea; each watcher runs only if the previous one did not start a job.
        if (tickCount % 10 != 0 || job != Job.NONE || stay || tickCount < nextIdea) return;
        if (trust >= 2 && intellect >= INT_BUTTON) watchDoor(sl, o);
        if (job == Job.NONE && trust >= 2 && intellect >= INT_BOAT) watchSwim(sl, o);
        if (job == Job.NONE && trust >= 3 && intellect >= INT_TORCH) watchDark(sl, o);
    }

    /** Хозяин долго смотрит на железную дверь без кнопки рядом - решает повесить кнопку. */
    private void watchDoor(ServerLevel sl, ServerPlayer o) {
        // Uses the owner's view ray up to 5 blocks; looking away or at anything but an iron door
        // resets the look counter.
        if (o.pick(5.0, 1.0f, false) instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos d = hit.getBlockPos();
            BlockState st = sl.getBlockState(d);
            if (!st.is(Blocks.IRON_DOOR)) {
                doorLook = 0;
                return;
            }
            // Positions are measured from the door's lower half whichever half is looked at.
            if (st.getValue(DoorBlock.HALF) == DoubleBlockHalf.UPPER) d = d.below();
            // Called every 10 ticks and adding 10, so 60 means six calls in a row, about 3 seconds
            // of looking.
            doorLook += 10;
            if (doorLook < 60) return;
            doorLook = 0;
            if (hasSwitchNear(sl, d)) return;
            // The face is the horizontal direction from door centre toward the owner, so the
            // button goes on the owner's side; the vertical case falls back to north.
            Direction f = Direction.getApproximateNearest(o.getX() - (d.getX() + 0.5), 0.0, o.getZ() - (d.getZ() + 0.5));
            if (f.getAxis().isVertical()) f = Direction.NORTH;
            BlockPos spot = buttonSpot(sl, d, f);
            if (spot == null) {
                idea(o, L.t("*смотрит на дверь, потом на стены вокруг... кнопку сюда не прикрепить*"), 400);
                return;
            }
            // Missing wood does not stop the job: runJob chops a tree first; nextIdea is set to
            // now with cooldown 0.
            if (planks() < 1 && !hasLog()) {
                idea(o, L.t("*смотрит на дверь и хлопает себя по карманам: дерева нет... пойдёт искать*"), 0);
            } else {
                grunt(o, L.t("*замечает, что ты смотришь на железную дверь... задумывается*"));
            }
            startJob(Job.BUTTON, spot, f);
            return;
        }
        doorLook = 0;
    }

    private boolean hasSwitchNear(ServerLevel sl, BlockPos door) {
        // Checks a 5 × 4 × 5 box from one block under the door's lower half up to two above it, so
        // any nearby button, lever or pressure plate cancels the idea.
        for (BlockPos p : BlockPos.betweenClosed(door.offset(-2, -1, -2), door.offset(2, 2, 2))) {
            Block b = sl.getBlockState(p).getBlock();
            if (b instanceof ButtonBlock || b instanceof LeverBlock || b instanceof PressurePlateBlock) return true;
        }
        return false;
    }

    /** Место для кнопки: на стене сбоку от двери, иначе над ней. */
    @Nullable
    private BlockPos buttonSpot(ServerLevel sl, BlockPos door, Direction f) {
        // Tries beside the door at the upper then lower half, clockwise side first. Example:
        // facing SOUTH, the first wall is the block west of the upper half and the spot is the air
        // just south of that wall. The wall face toward the owner must be sturdy.
        for (BlockPos y : new BlockPos[]{door.above(), door}) {
            for (Direction side : new Direction[]{f.getClockWise(), f.getCounterClockWise()}) {
                BlockPos wall = y.relative(side);
                BlockPos spot = wall.relative(f);
                if (sl.getBlockState(wall).isFaceSturdy(sl, wall, f) && sl.getBlockState(spot).isAir()) return spot;
            }
        }
        // Last resort: the wall directly above the door's upper half, with the spot in front of
        // it.
        BlockPos over = door.above(2);
        BlockPos spot = over.relative(f);
        if (sl.getBlockState(over).isFaceSturdy(sl, over, f) && sl.getBlockState(spot).isAir()) return spot;
        return null;
    }

    /** Хозяин долго плавает на глубине без лодки рядом - решает сделать лодку. */
    private void watchSwim(ServerLevel sl, ServerPlayer o) {
        // Deep means swimming with water also in the block under the owner's feet, and not riding
        // anything.
        boolean deep = o.isInWater() && !o.isPassenger()
                && sl.getFluidState(o.blockPosition().below()).is(FluidTags.WATER);
        if (!deep) {
            swimTicks = 0;
            return;
        }
        // Called every 10 ticks, so 160 means about 8 seconds of deep swimming before she acts.
        swimTicks += 10;
        if (swimTicks < 160) return;
        swimTicks = 0;
        // Any boat within 8 blocks of the owner cancels the idea; the counter is already reset, so
        // she waits another 8 seconds before checking again.
        if (!sl.getEntitiesOfClass(AbstractBoat.class, o.getBoundingBox().inflate(8.0), b -> true).isEmpty()) return;
        grunt(o, L.t("*смотрит, как ты барахтаешься, и что-то прикидывает в уме*"));
        startJob(Job.BOAT, null, Direction.NORTH);
    }

    /** Хозяин долго стоит в темноте - несёт факел, если есть из чего. */
    private void watchDark(ServerLevel sl, ServerPlayer o) {
        // The owner must stand on ground at light level 3 or lower, and the torch cooldown must
        // have passed.
        if (!o.onGround() || sl.getMaxLocalRawBrightness(o.blockPosition()) > 3 || tickCount < nextTorch) {
            darkTicks = 0;
            return;
        }
        darkTicks += 10;
        if (darkTicks < 100) return;
        darkTicks = 0;
        boolean coal = count(Items.COAL) + count(Items.CHARCOAL) > 0;
        // Gives up unless torches are in the bag, or coal or charcoal plus either sticks, planks
        // or a log to craft them.
        if (count(Items.TORCH) == 0 && (!coal || count(Items.STICK) <= 0 && planks() <= 0 && !hasLog())) return;
        startJob(Job.TORCH, null, Direction.NORTH);
    }

    private void startJob(Job j, @Nullable BlockPos pos, Direction face) {
        // Resets the timeout counter and any half-done chop from an earlier job.
        job = j;
        jobPos = pos;
        jobFace = face;
        jobTicks = 0;
        chopPos = null;
    }

    private void idea(ServerPlayer o, String text, int cooldown) {
        // A cooldown of 0 still updates nextIdea to the current tick.
        grunt(o, text);
        nextIdea = tickCount + cooldown;
    }

    private void failJob(@Nullable ServerPlayer o, String text) {
        // A failed errand blocks new ideas for 600 ticks, 30 seconds.
        if (o != null) grunt(o, text);
        job = Job.NONE;
        chopPos = null;
        nextIdea = tickCount + 600;
    }

    /** Выполняет текущее дело; true - этот тик занят делом. */
    private boolean runJob(ServerLevel sl, @Nullable ServerPlayer o) {
        // True means this tick was spent on the errand and customServerAiStep must not move her
        // elsewhere; an offline owner or one in another level cancels the job.
        if (job == Job.NONE) return false;
        if (o == null || o.level() != sl) {
            job = Job.NONE;
            return false;
        }
        // After 1200 calls (about a minute) the errand is abandoned with a 30-second idea
        // cooldown.
        if (++jobTicks > 1200) {
            failJob(o, L.t("*сдаётся и сердито пинает землю*"));
            return false;
        }
        // A pending log is always finished before the errand continues, so planks are available on
        // return.
        if (chopPos != null) {
            tickChop(sl, o);
            return true;
        }
        switch (job) {
            case BUTTON -> {
                // The errand ends quietly if the chosen spot is no longer air.
                if (jobPos == null || !sl.getBlockState(jobPos).isAir()) {
                    job = Job.NONE;
                    return false;
                }
                // When planks cannot be made from bag logs, a tree is searched; with no natural
                // tree in range the job fails.
                if (!ensurePlanks(1)) {
                    if (!startChop(sl)) failJob(o, L.t("*разводит руками: вокруг нет деревьев*"));
                    return true;
                }
                if (!walkTo(jobPos, 2.5)) return true;
                Item plank = takePlanks(1);
                // The button wood follows the plank taken, e.g. spruce planks give a spruce
                // button, with oak as fallback.
                Block button = woodBlock(plank, "_button", Blocks.OAK_BUTTON);
                BlockState bs = button.defaultBlockState()
                        .setValue(FaceAttachedHorizontalDirectionalBlock.FACE, AttachFace.WALL)
                        .setValue(HorizontalDirectionalBlock.FACING, jobFace);
                // If the button cannot stay on that wall, the plank is put back in the bag before
                // failing.
                if (!bs.canSurvive(sl, jobPos)) {
                    addToBag(sl, new ItemStack(plank));
                    failJob(o, L.t("*кнопка не держится... недовольно урчит*"));
                    return false;
                }
                sl.setBlock(jobPos, bs, Block.UPDATE_ALL);
                swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
                sl.playSound(null, jobPos, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0f, 1.0f);
                grunt(o, L.t("Уу! *вешает рядом с дверью кнопку и гордо тычет в неё пальцем*"));
                job = Job.NONE;
            }
            case BOAT -> {
                // The errand is dropped once the owner leaves water or boards something.
                if (!o.isInWater() || o.isPassenger()) {
                    job = Job.NONE;
                    return false;
                }
                if (!ensurePlanks(5)) {
                    if (!startChop(sl)) failJob(o, L.t("*хочет сделать лодку, но вокруг нет деревьев*"));
                    return true;
                }
                // She only needs to be within about 12 blocks of the owner to place the boat.
                if (distanceTo(o) > 12.0f && !walkTo(o.blockPosition(), 12.0)) return true;
                // Five planks make one boat; the boat's wood is taken from the last plank stack
                // used, so 3 oak followed by 2 birch gives a birch boat.
                Item plank = takePlanks(5);
                Entity boat = boatType(plank).create(sl, EntitySpawnReason.TRIGGERED);
                if (boat == null) {
                    addToBag(sl, new ItemStack(plank, 5));
                    job = Job.NONE;
                    return false;
                }
                // поверхность воды над хозяином
                BlockPos w = o.blockPosition();
                while (sl.getFluidState(w.above()).is(FluidTags.WATER)) w = w.above();
                // The boat spawns 1.6 blocks ahead of the owner's horizontal look direction, 0.9
                // above the top water block found by climbing from the owner's block, facing the
                // owner's yaw.
                Vec3 side = o.getLookAngle().multiply(1.0, 0.0, 1.0).normalize().scale(1.6);
                boat.snapTo(o.getX() + side.x, w.getY() + 0.9, o.getZ() + side.z, o.getYRot(), 0.0f);
                sl.addFreshEntity(boat);
                sl.playSound(null, boat.getX(), boat.getY(), boat.getZ(), SoundEvents.WOOD_PLACE,
                        SoundSource.NEUTRAL, 1.0f, 0.8f);
                grunt(o, L.t("Нна! *сколотила лодку и толкает её к тебе: садись*"));
                job = Job.NONE;
            }
            case TORCH -> {
                // Torches are crafted first if none are in the bag; when crafting fails the job
                // ends without a cooldown.
                if (count(Items.TORCH) == 0 && !craftTorches()) {
                    job = Job.NONE;
                    return false;
                }
                if (!walkTo(o.blockPosition(), 2.5)) return true;
                // No placeable spot ends the job and sets a 200-tick retry delay.
                BlockPos spot = torchSpot(sl, o.blockPosition());
                if (spot == null) {
                    job = Job.NONE;
                    nextTorch = tickCount + 200;
                    return false;
                }
                takeFromBag(Items.TORCH, Items.TORCH);
                sl.setBlock(spot, Blocks.TORCH.defaultBlockState(), Block.UPDATE_ALL);
                swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
                sl.playSound(null, spot, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0f, 1.2f);
                if (random.nextInt(3) == 0) {
                    grunt(o, L.t("*ставит рядом с тобой факел: в темноте ей неспокойно за тебя*"));
                }
                // After a torch is placed, the next one waits 600 ticks, 30 seconds.
                nextTorch = tickCount + 600;
                job = Job.NONE;
            }
            default -> job = Job.NONE;
        }
        return true;
    }

    /** Место для факела вокруг хозяина, в крайнем случае - под ним. */
    @Nullable
    private BlockPos torchSpot(ServerLevel sl, BlockPos c) {
        // Checks the eight blocks around the owner's feet at the same height, then the owner's own
        // block, each needing air and a torch that can stay there.
        BlockState torch = Blocks.TORCH.defaultBlockState();
        for (BlockPos p : BlockPos.betweenClosed(c.offset(-1, 0, -1), c.offset(1, 0, 1))) {
            if (p.equals(c) || !sl.getBlockState(p).isAir() || !torch.canSurvive(sl, p)) continue;
            // The loop position is a reused mutable object, so it is copied before being returned.
            return p.immutable();
        }
        return sl.getBlockState(c).isAir() && torch.canSurvive(sl, c) ? c : null;
    }

    /** Идёт к точке; true - уже на месте. */
    private boolean walkTo(BlockPos p, double reach) {
        // Arrival is within reach of the block centre; until then the path is re-issued only every
        // 10 ticks so pathfinding is not redone each tick.
        if (position().distanceTo(Vec3.atCenterOf(p)) <= reach) {
            getNavigation().stop();
            getLookControl().setLookAt(Vec3.atCenterOf(p));
            return true;
        }
        if (tickCount % 10 == 0) getNavigation().moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, 1.1);
        return false;
    }

    /** Ищет ближайшее природное дерево и начинает рубить его с нижнего бревна. */
    private boolean startChop(ServerLevel sl) {
        // Scans a 29 × 12 × 29 box around her for logs belonging to natural trees and keeps the
        // nearest; then walks down the trunk so chopping starts at the lowest log.
        BlockPos me = blockPosition();
        BlockPos best = null;
        double bd = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.betweenClosed(me.offset(-14, -3, -14), me.offset(14, 8, 14))) {
            if (!sl.getBlockState(p).is(BlockTags.LOGS)) continue;
            double d = p.distSqr(me);
            if (d < bd && naturalTree(sl, p)) {
                bd = d;
                best = p.immutable();
            }
        }
        if (best == null) return false;
        while (sl.getBlockState(best.below()).is(BlockTags.LOGS)) best = best.below();
        chopPos = best;
        chopTicks = 0;
        return true;
    }

    /** Дерево природное, если рядом есть листва, поставленная не игроком. */
    private static boolean naturalTree(ServerLevel sl, BlockPos log) {
        // Looks for leaves up to 3 blocks sideways and 7 up from the log whose PERSISTENT flag is
        // false; player-placed leaves are persistent, so builds of logs and leaves do not count.
        for (BlockPos p : BlockPos.betweenClosed(log.offset(-3, 0, -3), log.offset(3, 7, 3))) {
            BlockState s = sl.getBlockState(p);
            if (s.is(BlockTags.LEAVES) && s.hasProperty(LeavesBlock.PERSISTENT)
                    && !s.getValue(LeavesBlock.PERSISTENT)) return true;
        }
        return false;
    }

    private void tickChop(ServerLevel sl, ServerPlayer o) {
        // If the block is no longer a log, the chop is dropped and runJob searches again as
        // needed.
        BlockPos p = chopPos;
        if (p == null) return;
        BlockState st = sl.getBlockState(p);
        if (!st.is(BlockTags.LOGS)) {
            chopPos = null;
            return;
        }
        if (!walkTo(p, 3.5)) return;
        // Swings every 6 ticks once in reach; after 30 ticks the log is broken without drops and
        // one log item is added to the bag, one log per chop.
        if (++chopTicks % 6 == 0) {
            swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT);
            sl.playSound(null, p, SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, SoundSource.NEUTRAL, 0.5f, 1.3f);
        }
        if (chopTicks >= 30) {
            Item log = st.getBlock().asItem();
            sl.destroyBlock(p, false, this);
            addToBag(sl, new ItemStack(log));
            chopPos = null;
        }
    }

    private int count(Item item) {
        // Sums counts over all stacks of the exact item.
        int n = 0;
        for (ItemStack s : bag) if (s.is(item)) n += s.getCount();
        return n;
    }

    private int planks() {
        // Counts every plank kind together by item tag.
        int n = 0;
        for (ItemStack s : bag) if (s.is(ItemTags.PLANKS)) n += s.getCount();
        return n;
    }

    private boolean hasLog() {
        for (ItemStack s : bag) if (s.is(ItemTags.LOGS)) return true;
        return false;
    }

    /** Распиливает одно бревно на 4 доски той же породы. */
    private boolean logToPlanks() {
        // Turns one bag log into 4 planks of the matching wood, e.g. stripped birch log gives
        // birch planks, unknown kinds oak; returns false with no logs.
        if (!(level() instanceof ServerLevel sl)) return false;
        for (ItemStack s : bag) {
            if (!s.is(ItemTags.LOGS)) continue;
            Item log = s.getItem();
            s.shrink(1);
            addToBag(sl, new ItemStack(woodItem(log, "_planks", Items.OAK_PLANKS), 4));
            return true;
        }
        return false;
    }

    private boolean ensurePlanks(int n) {
        // Converts logs until n planks are available. A conversion that does not raise the count,
        // e.g. because a full bag dropped the planks, ends with false instead of looping.
        while (planks() < n) {
            int before = planks();
            if (!logToPlanks() || planks() <= before) return false;
        }
        return true;
    }

    /** Забирает n досок; возвращает породу последних взятых. */
    private Item takePlanks(int n) {
        // Takes planks from the bag in slot order across stacks until n are gone; if fewer exist,
        // it takes what there is.
        Item kind = Items.OAK_PLANKS;
        for (ItemStack s : bag) {
            if (n <= 0) break;
            if (!s.is(ItemTags.PLANKS)) continue;
            kind = s.getItem();
            int k = Math.min(n, s.getCount());
            s.shrink(k);
            n -= k;
        }
        return kind;
    }

    private boolean craftTorches() {
        // Needs coal or charcoal. Without sticks, 2 planks become 4 sticks; then one stick and one
        // coal become 4 torches. Returns false when coal or wood is lacking.
        if (!(level() instanceof ServerLevel sl)) return false;
        if (count(Items.COAL) + count(Items.CHARCOAL) == 0) return false;
        if (count(Items.STICK) == 0) {
            if (!ensurePlanks(2)) return false;
            takePlanks(2);
            addToBag(sl, new ItemStack(Items.STICK, 4));
        }
        takeFromBag(Items.STICK, Items.STICK);
        takeFromBag(Items.COAL, Items.CHARCOAL);
        addToBag(sl, new ItemStack(Items.TORCH, 4));
        return true;
    }

    /** Кладёт в сумку: сначала в подходящие стаки, потом в пустые слоты, остаток бросает на землю. */
    private void addToBag(ServerLevel sl, ItemStack stack) {
        // First tops up matching stacks up to their max size, then fills empty slots with a copy,
        // and drops any remainder at her feet; the passed stack ends empty if it all fit.
        for (ItemStack s : bag) {
            if (stack.isEmpty()) return;
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack) && s.getCount() < s.getMaxStackSize()) {
                int k = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(k);
                stack.shrink(k);
            }
        }
        for (int i = 0; i < bag.size() && !stack.isEmpty(); i++) {
            if (bag.get(i).isEmpty()) {
                bag.set(i, stack.copy());
                stack.setCount(0);
            }
        }
        if (!stack.isEmpty()) spawnAtLocation(sl, stack);
    }

    /** Порода дерева по id предмета ("oak", если не распознана). */
    private static String woodName(Item item) {
        // Strips "stripped_" and one known wood suffix from the item path: "crimson_stem" gives
        // "crimson", "birch_planks" gives "birch"; anything else gives "oak".
        String n = BuiltInRegistries.ITEM.getKey(item).getPath().replace("stripped_", "");
        for (String suf : new String[]{"_planks", "_log", "_wood", "_stem", "_hyphae"}) {
            if (n.endsWith(suf)) return n.substring(0, n.length() - suf.length());
        }
        return "oak";
    }

    private static Item woodItem(Item from, String suffix, Item fallback) {
        // Builds a minecraft-namespace id from the wood name and suffix, using the fallback when
        // no such item is registered.
        Identifier id = Identifier.withDefaultNamespace(woodName(from) + suffix);
        return BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.getValue(id) : fallback;
    }

    private static Block woodBlock(Item from, String suffix, Block fallback) {
        // The fallback is also used when the id exists but is not a ButtonBlock.
        Identifier id = Identifier.withDefaultNamespace(woodName(from) + suffix);
        return BuiltInRegistries.BLOCK.containsKey(id) && BuiltInRegistries.BLOCK.getValue(id) instanceof ButtonBlock b
                ? b : fallback;
    }

    private static EntityType<?> boatType(Item plank) {
        // Bamboo maps to "bamboo_raft", every other wood to "<wood>_boat", e.g. cherry planks to
        // cherry_boat; unknown ids give the oak boat.
        String w = woodName(plank);
        Identifier id = Identifier.withDefaultNamespace(w.equals("bamboo") ? "bamboo_raft" : w + "_boat");
        return BuiltInRegistries.ENTITY_TYPE.containsKey(id) ? BuiltInRegistries.ENTITY_TYPE.getValue(id)
                : EntityTypes.OAK_BOAT;
    }

    /** Сырое -> готовое. */
    private static final Map<Item, Item> COOK = Map.of(
            Items.BEEF, Items.COOKED_BEEF,
            Items.PORKCHOP, Items.COOKED_PORKCHOP,
            Items.CHICKEN, Items.COOKED_CHICKEN,
            Items.MUTTON, Items.COOKED_MUTTON,
            Items.RABBIT, Items.COOKED_RABBIT,
            Items.COD, Items.COOKED_COD,
            Items.SALMON, Items.COOKED_SALMON,
            Items.POTATO, Items.BAKED_POTATO,
            Items.KELP, Items.DRIED_KELP);

    /** Готовит одну единицу сырой еды из сумки за 1 заряд. */
    private void cookFood(ServerLevel sl) {
        // Cooks the first raw item in slot order using the COOK map (raw item to cooked item), for
        // 1 charge; the result goes through addToBag and may be dropped if the bag is full.
        if (charge < 1) return;
        for (ItemStack s : bag) {
            Item cooked = COOK.get(s.getItem());
            if (cooked == null) continue;
            s.shrink(1);
            setCharge(charge - 1);
            addToBag(sl, new ItemStack(cooked));
            sparks(sl, 8);
            sl.playSound(null, getX(), getY(), getZ(), SoundEvents.FIRE_EXTINGUISH, SoundSource.NEUTRAL, 0.4f, 1.6f);
            return;
        }
    }

    /** Голодному хозяину рядом отдаёт готовую еду из сумки. */
    private void feedOwner(ServerLevel sl, ServerPlayer o) {
        // Hands over one cooked item when the owner's food level is 12 or lower and they are
        // within 8 blocks; anything that is a COOK value counts, e.g. dried kelp. Then waits 400
        // ticks.
        if (tickCount < nextFood || o.getFoodData().getFoodLevel() > 12 || o.distanceTo(this) > 8) return;
        for (ItemStack s : bag) {
            if (!s.isEmpty() && COOK.containsValue(s.getItem())) {
                ItemStack give = s.split(1);
                if (!o.getInventory().add(give)) spawnAtLocation(sl, give);
                grunt(o, L.t("*у тебя урчит в животе - она суёт тебе в руки ещё тёплую еду*"));
                nextFood = tickCount + 400;
                return;
            }
        }
    }

    /** Раненому хозяину рядом отдаёт зелье лечения или регенерации из зельеварки. */
    private void givePotion(ServerLevel sl, ServerPlayer o) {
        // Only below half health and within 8 blocks; the first bottle slot holding healing or
        // regeneration of any strength is emptied and given, then a 200-tick cooldown starts.
        if (tickCount < nextPotion || o.getHealth() >= o.getMaxHealth() * OWNER_LOW || o.distanceTo(this) > 8) return;
        for (int i = 0; i < 3; i++) {
            ItemStack s = brew.get(i);
            PotionContents pc = s.get(DataComponents.POTION_CONTENTS);
            if (pc != null && (pc.is(Potions.HEALING) || pc.is(Potions.STRONG_HEALING)
                    || pc.is(Potions.REGENERATION) || pc.is(Potions.LONG_REGENERATION)
                    || pc.is(Potions.STRONG_REGENERATION))) {
                brew.set(i, ItemStack.EMPTY);
                if (!o.getInventory().add(s)) spawnAtLocation(sl, s);
                grunt(o, L.t("Ннн! *достаёт из своей зельеварки бутылочку и настойчиво суёт тебе: пей*"));
                nextPotion = tickCount + 200;
                return;
            }
        }
    }

    /** Ближайший к хозяину крипер - первоочередная цель. */
    @Nullable
    private LivingEntity creeperThreat(ServerLevel level, @Nullable ServerPlayer owner) {
        // Needs the owner in this level, trust 1 and intellect 50. Picks the creeper closest to
        // the owner within 7 blocks (14 with a spyglass), announcing each new creeper once.
        if (owner == null || owner.level() != level || trust < 1 || intellect < INT_CREEPER) return null;
        Creeper best = null;
        double bd = Double.MAX_VALUE;
        for (Creeper c : level.getEntitiesOfClass(Creeper.class, owner.getBoundingBox().inflate(7.0 * sight()),
                LivingEntity::isAlive)) {
            double d = c.distanceToSqr(owner);
            if (d < bd) { bd = d; best = c; }
        }
        if (best != null && !best.getUUID().equals(creeperSeen)) {
            creeperSeen = best.getUUID();
            grunt(owner, L.t("*замечает крипера рядом с тобой и бросается наперерез*"));
        }
        return best;
    }

    public Container brewContainer() {
        // Both containers wrap the live lists, so menu edits change the entity's items directly.
        return new ListContainer(brew);
    }

    public Container bagContainer() {
        return new ListContainer(bag);
    }

    /** Данные зельеварки для меню: время варки, заряд/5, полное время варки, 20. */
    public ContainerData brewData() {
        // Values for the menu: 0 is brewTime, 1 is charge divided by 5 (73 gives 14), 2 is the
        // full brew time 400, 3 is 20, the charge scale maximum.
        return new ContainerData() {
            @Override
            public int get(int i) {
                return switch (i) {
                    case 0 -> FrankensteinEntity.this.brewTime;
                    case 1 -> FrankensteinEntity.this.charge / 5;
                    case 2 -> 400;
                    case 3 -> 20;
                    default -> 0;
                };
            }

            @Override
            public void set(int i, int v) {
                // Only index 0 can be written, which sets brewTime directly; other indexes are
                // ignored.
                if (i == 0) FrankensteinEntity.this.brewTime = v;
            }

            @Override
            public int getCount() {
                return 4;
            }
        };
    }

    /** Контейнер поверх её списка предметов. */
    private class ListContainer implements Container {
        /**
         * Holds the entity's own list, not a copy.
         */
        private final NonNullList<ItemStack> items;

        ListContainer(NonNullList<ItemStack> items) {
            this.items = items;
        }

        @Override
        public int getContainerSize() {
            return items.size();
        }

        @Override
        public boolean isEmpty() {
            for (ItemStack s : items) if (!s.isEmpty()) return false;
            return true;
        }

        @Override
        public ItemStack getItem(int slot) {
            return items.get(slot);
        }

        @Override
        public ItemStack removeItem(int slot, int count) {
            // Splits off count items from the slot; ContainerHelper returns an empty stack for a
            // bad slot or count.
            return ContainerHelper.removeItem(items, slot, count);
        }

        @Override
        public ItemStack removeItemNoUpdate(int slot) {
            return ContainerHelper.takeItem(items, slot);
        }

        @Override
        public void setItem(int slot, ItemStack stack) {
            items.set(slot, stack);
        }

        /**
         * There is no separate storage to notify: changes already live in the entity's list and
         * are saved with it.
         */
        @Override
        public void setChanged() {}

        @Override
        public boolean stillValid(Player p) {
            // A menu stays usable only while she is alive and the player is within 8 blocks.
            return FrankensteinEntity.this.isAlive() && p.distanceTo(FrankensteinEntity.this) < 8.0f;
        }

        @Override
        public void clearContent() {
            // Empties every slot in the wrapped list, which also empties the entity's bag or
            // brewing slots.
            for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        }
    }
}
