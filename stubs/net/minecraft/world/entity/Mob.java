// Stand-in for the host (Minecraft/Fabric), not the host: AI mobs: goals, targeting through asValidTarget, navigation and controls, daylight burning, despawn, interaction.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/**
 * Targets pass through asValidTarget here, while the game's getTarget and setTarget keep any
 * entity given.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    public final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private @Nullable LivingEntity target;
    private boolean persistenceRequired, noAi, canPickUpLoot;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        moveControl = new MoveControl(this);
        jumpControl = new JumpControl(this);
        navigation = createNavigation(level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
    }
    protected void registerGoals() {}
    protected PathNavigation createNavigation(Level level) { return new PathNavigation(this, level); }
    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public MoveControl getMoveControl() { return moveControl; }
    public JumpControl getJumpControl() { return jumpControl; }

    // ---- target ----
    public @Nullable LivingEntity getTarget() { return asValidTarget(target); }
    public @Nullable LivingEntity getTargetUnchecked() { return target; }
    public void setTarget(@Nullable LivingEntity t) { target = asValidTarget(t); }
    /** Filters a wanted target: null when it can't be one (mixin target). */
    protected @Nullable LivingEntity asValidTarget(@Nullable LivingEntity t) {
        return t != null && t.isAlive() && !(t instanceof Player p && (p.isCreative() || p.isSpectator())) ? t : null;
    }

    // ---- flags ----
    public boolean isNoAi() { return noAi; }
    public void setNoAi(boolean v) { noAi = v; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean requiresCustomPersistence() { return isPassenger(); }
    public boolean removeWhenFarAway(double distSqr) { return true; }
    public boolean canPickUpLoot() { return canPickUpLoot; }
    public void setCanPickUpLoot(boolean v) { canPickUpLoot = v; }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, slot == EquipmentSlot.SADDLE ? 2.0F : 0.085F); }
    public void setBaby(boolean baby) {}
    public boolean isSaddled() { return !getItemBySlot(EquipmentSlot.SADDLE).isEmpty(); }

    /**
     * The game's finalizeSpawn also adds a random follow-range bonus and may make the mob
     * left-handed; this returns data unchanged.
     */
    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, @Nullable SpawnGroupData data) {
        return data;
    }

    @Override
    public @Nullable LivingEntity getControllingPassenger() {
        return !isNoAi() && getFirstPassenger() instanceof Mob m ? m : null;
    }

    // ---- interaction and combat ----
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // The game checks name tags and spawn eggs before mobInteract; this goes straight to it.
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }
    protected InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public boolean doHurtTarget(ServerLevel level, Entity target) {
        float dmg = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        DamageSource src = damageSources().mobAttack(this);
        boolean hit = target.hurtServer(level, src, dmg);
        if (hit) {
            double kb = getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK) ? getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0;
            if (kb > 0 && target instanceof LivingEntity le)
                le.knockback(kb * 0.5, Math.sin(getYRot() * (Math.PI / 180.0)), -Math.cos(getYRot() * (Math.PI / 180.0)));
            setLastHurtMob(target);
        }
        return hit;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
        super.dropCustomDeathLoot(level, source, killedByPlayer);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack st = getItemBySlot(slot);
            float chance = getDropChance(slot);
            // Unlike the game, an item whose drop is not guaranteed is not randomly damaged.
            if (!st.isEmpty() && chance > 0.0F && (chance > 1.0F || killedByPlayer && random.nextFloat() < chance)) {
                spawnAtLocation(level, st);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    // ---- ticking ----
    @Override
    public void aiStep() {
        if (isNoAi()) return;
        super.aiStep();
        if (isAlive() && getType().is(EntityTypeTags.BURN_IN_DAYLIGHT)) burnUndead();
    }

    /** Undead in daylight under open sky catch fire unless wearing a helmet (mixin target). */
    protected void burnUndead() {
        if (isSunBurnTick() && getItemBySlot(EquipmentSlot.HEAD).isEmpty()) igniteForSeconds(8.0F);
    }
    protected boolean isSunBurnTick() {
        Level l = level();
        // The game scales this chance by the light level at the mob; the fixed 1.2F is its
        // full-brightness value.
        return !l.isClientSide() && l.isBrightOutside() && !isInWater() && random.nextFloat() * 30.0F < 1.2F
                && l.canSeeSky(BlockPos.containing(getX(), getEyeY(), getZ()));
    }

    @Override
    protected void serverAiStep() {
        noActionTime++;
        ServerLevel level = (ServerLevel) level();
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep(level);
        moveControl.tick();
        lookControl.tick();
        jumpControl.tick();
    }
    protected void customServerAiStep(ServerLevel level) {}

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved() && level() instanceof ServerLevel) checkDespawn();
    }
    /** Far from every player (128 blocks), a mob that may despawn is discarded. */
    public void checkDespawn() {
        // The game also despawns at random beyond 32 blocks after long idling, takes both
        // distances from the mob category and resets noActionTime near players; this only discards
        // past 128.
        if (persistenceRequired || requiresCustomPersistence()) return;
        double best = -1.0;
        for (Player p : level().players()) {
            if (p.isSpectator()) continue;
            double d = p.distanceToSqr(this);
            if (best < 0 || d < best) best = d;
        }
        if (best > 128.0 * 128.0 && removeWhenFarAway(best)) discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        // The game also saves drop chances, equipment and leash data; only these three flags are
        // written here.
        out.putBoolean("PersistenceRequired", persistenceRequired);
        out.putBoolean("CanPickUpLoot", canPickUpLoot);
        out.putBoolean("NoAI", noAi);
    }
    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        persistenceRequired = in.getBooleanOr("PersistenceRequired", false);
        canPickUpLoot = in.getBooleanOr("CanPickUpLoot", false);
        noAi = in.getBooleanOr("NoAI", false);
    }
}
