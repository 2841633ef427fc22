// Stand-in for the host (Minecraft/Fabric), not the host: living entities: health and attributes, effects, equipment, the damage path with Fabric's events, death, walking.
package net.minecraft.world.entity;

import java.util.*;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity implements ItemOwner {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected Brain<?> brain = new Brain<>();
    private float health;
    private float absorptionAmount;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public int hurtTime, hurtDuration, deathTime;
    public float attackAnim;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public boolean swinging;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    public float xxa, yya, zza;
    protected boolean jumping;
    protected boolean dead;
    protected float lastHurt;
    protected int noActionTime;
    private @Nullable LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp;
    private @Nullable UUID lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;
    private float speed;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.hasSupplier(type) ? DefaultAttributes.getSupplier(type) : createLivingAttributes().build());
        health = getMaxHealth();
        yHeadRot = yBodyRot = getYRot();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        // Registers fewer attributes than the game's living set, which also includes ones such as
        // FALL_DAMAGE_MULTIPLIER and OXYGEN_BONUS.
        return AttributeSupplier.builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS).add(Attributes.MAX_ABSORPTION).add(Attributes.STEP_HEIGHT)
                .add(Attributes.SCALE).add(Attributes.GRAVITY).add(Attributes.SAFE_FALL_DISTANCE).add(Attributes.JUMP_STRENGTH);
    }

    // ---- attributes and health ----
    public AttributeMap getAttributes() { return attributes; }
    public @Nullable AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.getInstance(a); }
    public double getAttributeValue(Holder<Attribute> a) { return attributes.getValue(a); }
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0.0F, Math.min(getMaxHealth(), h)); }
    public final float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { float h = getHealth(); if (h > 0.0F) setHealth(h + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    public float getAbsorptionAmount() { return absorptionAmount; }
    public void setAbsorptionAmount(float a) { absorptionAmount = Math.max(0.0F, Math.min(getMaxAbsorption(), a)); }
    public float getMaxAbsorption() { return (float) getAttributeValue(Attributes.MAX_ABSORPTION); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public float getScale() { AttributeInstance s = getAttribute(Attributes.SCALE); return s == null ? 1.0F : (float) s.getValue(); }
    public boolean isBaby() { return false; }
    public float getSpeed() { return speed; }
    public void setSpeed(float s) { speed = s; }
    @Override public EntityDimensions getDimensions(Pose pose) { return getDefaultDimensions(pose).scale(getScale()); }
    protected EntityDimensions getDefaultDimensions(Pose pose) { return getType().getDimensions().scale(isBaby() ? 0.5F : 1.0F); }
    @Override protected double getDefaultGravity() {
        double g = getAttributeValue(Attributes.GRAVITY);
        return getDeltaMovement().y <= 0.0 && hasEffect(MobEffects.SLOW_FALLING) ? Math.min(g, 0.01) : g;
    }
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    @Override public float getYHeadRot() { return yHeadRot; }
    @Override public void setYHeadRot(float v) { yHeadRot = v; }
    public Brain<?> getBrain() { return brain; }

    // ---- effects ----
    public boolean hasEffect(Holder<MobEffect> e) { return activeEffects.containsKey(e); }
    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> e) { return activeEffects.get(e); }
    public boolean canBeAffected(MobEffectInstance e) { return true; }
    public final boolean addEffect(MobEffectInstance e) { return addEffect(e, null); }
    public boolean addEffect(MobEffectInstance e, @Nullable Entity source) {
        if (!canBeAffected(e)) return false;
        MobEffectInstance old = activeEffects.get(e.getEffect());
        if (old == null) {
            activeEffects.put(e.getEffect(), e);
            e.getEffect().value().addAttributeModifiers(this, e.getAmplifier());
            e.onEffectStarted(this);
            return true;
        }
        if (!old.update(e)) return false;
        old.getEffect().value().addAttributeModifiers(this, old.getAmplifier());
        return true;
    }
    public boolean removeEffect(Holder<MobEffect> e) {
        MobEffectInstance i = activeEffects.remove(e);
        if (i == null) return false;
        onEffectRemoved(i);
        return true;
    }
    protected void onEffectRemoved(MobEffectInstance i) {
        i.getEffect().value().removeAttributeModifiers(this);
        if (getHealth() > getMaxHealth()) setHealth(getMaxHealth());
    }
    public boolean removeAllEffects() {
        if (activeEffects.isEmpty()) return false;
        for (MobEffectInstance i : new ArrayList<>(activeEffects.values())) removeEffect(i.getEffect());
        return true;
    }
    protected void tickEffects() {
        if (!(level() instanceof ServerLevel sl)) return;
        for (MobEffectInstance i : new ArrayList<>(activeEffects.values())) {
            if (activeEffects.get(i.getEffect()) != i) continue;
            if (!i.tickServer(sl, this)) { activeEffects.remove(i.getEffect()); onEffectRemoved(i); }
        }
    }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    /** Puts an item in a slot; the old item's attribute modifiers go, the new one's apply. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = getItemBySlot(slot);
        old.forEachModifier(slot, (a, m) -> { AttributeInstance i = getAttribute(a); if (i != null) i.removeModifier(m.id()); });
        equipment.put(slot, stack);
        stack.forEachModifier(slot, (a, m) -> { AttributeInstance i = getAttribute(a); if (i != null) i.addOrUpdateTransientModifier(m); });
    }
    @Override public boolean isPickable() { return !isRemoved(); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack getItemHeldByArm(HumanoidArm arm) { return arm == getMainArm() ? getMainHandItem() : getOffhandItem(); }

    // ---- using items (eating, drinking ...) ----
    protected ItemStack useItem = ItemStack.EMPTY;
    protected int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public void startUsingItem(InteractionHand hand) {
        ItemStack s = getItemInHand(hand);
        if (s.isEmpty() || isUsingItem()) return;
        useItem = s; usedHand = hand; useItemRemaining = s.getUseDuration(this);
    }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }
    /**
     * True as soon as use starts, whereas in the game a blocking item only blocks once its block
     * delay from the BLOCKS_ATTACKS data has passed.
     */
    public boolean isBlocking() { return isUsingItem() && useItem.has(DataComponents.BLOCKS_ATTACKS); }
    /** Counts the use down; when done the item finishes (e.g. is eaten) and its result goes to the hand. */
    protected void updatingUsingItem() {
        if (!isUsingItem()) return;
        if (getItemInHand(usedHand) != useItem) { stopUsingItem(); return; }
        useItem.onUseTick(level(), this, useItemRemaining);
        if (--useItemRemaining <= 0 && !level().isClientSide()) {
            ItemStack result = useItem.finishUsingItem(level(), this);
            InteractionHand h = usedHand;
            stopUsingItem();
            if (result != getItemInHand(h)) setItemInHand(h, result);
        }
    }

    public void swing(InteractionHand hand) { swing(hand, false); }
    /**
     * The broadcast flag is ignored and a swing always restarts, whereas the game keeps a running
     * swing until half its length has passed and, when broadcasting on the server, sends the swing
     * to nearby players.
     */
    public void swing(InteractionHand hand, boolean broadcast) { swinging = true; swingTime = 0; swingingArm = hand; }
    public void swing(InteractionHand hand, SwingAnimation animation) { swing(hand, true); }

    // ---- combat memory ----
    public @Nullable LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(@Nullable LivingEntity e) { lastHurtByMob = e; lastHurtByMobTimestamp = tickCount; }
    public @Nullable LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    public void setLastHurtMob(Entity e) { if (e instanceof LivingEntity le) { lastHurtMob = le; lastHurtMobTimestamp = tickCount; } }
    public void setLastHurtByPlayer(Player p, int time) { lastHurtByPlayer = p.getUUID(); lastHurtByPlayerMemoryTime = time; setLastHurtByMob(p); }

    // ---- damage ----

    /** The damage path: Fabric ALLOW_DAMAGE, invulnerability window, armor, absorption, health, death (ALLOW_DEATH may cancel it), then AFTER_DAMAGE if still alive. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (source.is(DamageTypeTags.IS_FIRE) && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        if (amount < 0.0F) amount = 0.0F;
        float base = amount;
        // Any such hit is cancelled whatever its direction, whereas in the game a shield only
        // stops hits from in front and the amount it blocks comes from the item's blocking data.
        if (amount > 0.0F && isBlocking() && source.getDirectEntity() != null && !source.is(DamageTypeTags.BYPASSES_SHIELD)) return false;
        boolean fresh = true;
        float taken;
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) return false;
            taken = actuallyHurt(level, source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            taken = actuallyHurt(level, source, amount);
            hurtDuration = 10;
            hurtTime = hurtDuration;
        }
        Entity attacker = source.getEntity();
        if (attacker instanceof LivingEntity le && le != this) {
            setLastHurtByMob(le);
            if (le instanceof Player p) setLastHurtByPlayer(p, 100);
            le.setLastHurtMob(this);
        }
        if (fresh && source.getDirectEntity() != null && !source.is(DamageTypeTags.NO_KNOCKBACK)) {
            Entity d = source.getDirectEntity();
            knockback(0.4, d.getX() - getX(), d.getZ() - getZ());
        }
        // There is no totem check before death, whereas the game first tries
        // checkTotemDeathProtection, which can keep the entity alive; if ALLOW_DEATH refuses here,
        // health stays at zero, so baseTick still runs tickDeath and removes the body.
        if (isDeadOrDying() && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) die(source);
        // The blocked flag is always false here because blocked hits return early, while Fabric
        // also reports blocked hits to AFTER_DAMAGE with true.
        if (!isDeadOrDying()) ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(this, source, base, taken, false);
        return true;
    }

    /** Armor, resistance and absorption, then health. Returns the health actually lost. */
    protected float actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        amount = getDamageAfterArmorAbsorb(source, amount);
        amount = getDamageAfterMagicAbsorb(source, amount);
        float absorbed = Math.min(amount, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        float rest = amount - absorbed;
        if (rest != 0.0F) setHealth(getHealth() - rest);
        return rest;
    }
    /**
     * Only reduces the amount; the game also wears down the worn armor here.
     */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        return CombatRules.getDamageAfterAbsorb(this, amount, source, getArmorValue(), (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS));
    }
    /**
     * Only the Resistance effect lowers damage here, whereas the game also applies protection
     * enchantments.
     */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS)) return amount;
        MobEffectInstance r = getEffect(MobEffects.RESISTANCE);
        if (r != null && !source.is(DamageTypeTags.BYPASSES_RESISTANCE)) amount = Math.max(amount * (25 - (r.getAmplifier() + 1) * 5) / 25.0F, 0.0F);
        return amount;
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        needsSync = true;
        Vec3 v = getDeltaMovement();
        double len = Math.sqrt(x * x + z * z);
        if (len < 1.0E-5) return;
        double kx = -x / len * strength, kz = -z / len * strength;
        setDeltaMovement(v.x / 2.0 + kx, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 + kz);
    }
    public void knockback(double strength, double x, double z, DamageSource source, float multiplier) { knockback(strength * multiplier, x, z); }

    @Override protected void onBelowWorld() { if (level() instanceof ServerLevel sl) hurtServer(sl, damageSources().fellOutOfWorld(), 4.0F); }
    @Override public void kill(ServerLevel level) { hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE); }

    /** Death: loot, Fabric AFTER_DEATH; the body is removed after 20 ticks of dying. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        if (level() instanceof ServerLevel sl) {
            Entity killer = source.getEntity();
            if (killer instanceof LivingEntity le) le.setLastHurtMob(this);
            if (killer != null) killer.awardKillScore(this, source);
            dropAllDeathLoot(sl, source);
            ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        }
    }
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // No loot table is rolled and no experience drops, since both hooks are empty here,
        // whereas the game drops the type's loot table and experience.
        dropCustomDeathLoot(level, source, lastHurtByPlayer != null);
        dropEquipment(level);
    }
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {}
    protected void dropEquipment(ServerLevel level) {}
    protected void tickDeath() {
        if (++deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        // Leaves out the FALL_DAMAGE_MULTIPLIER attribute that the game also multiplies in, and
        // plays no landing sound.
        int dmg = (int) Math.ceil((fallDistance - getAttributeValue(Attributes.SAFE_FALL_DISTANCE)) * multiplier);
        if (dmg <= 0 || getType().is(EntityTypeTags.FALL_DAMAGE_IMMUNE) || !(level() instanceof ServerLevel sl)) return false;
        hurtServer(sl, source, dmg);
        return true;
    }

    public boolean hasLineOfSight(Entity e) {
        if (e.level() != level()) return false;
        Vec3 from = getEyePosition(), to = e.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- ticking ----
    @Override
    public void baseTick() {
        super.baseTick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying() && level() instanceof ServerLevel) tickDeath();
        if (lastHurtByPlayerMemoryTime > 0 && --lastHurtByPlayerMemoryTime == 0) lastHurtByPlayer = null;
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        tickEffects();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
    }

    @Override
    public void tick() {
        super.tick();
        updatingUsingItem();
        if (!isRemoved()) aiStep();
        double dx = getX() - xo, dz = getZ() - zo;
        walkAnimation.update((float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 4.0), 0.4F);
        // A swing always lasts 6 ticks here, whereas the game's swing length also changes with
        // Haste and Mining Fatigue.
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        attackAnim = swinging ? swingTime / 6.0F : 0.0F;
    }

    /** Movement step: AI (server), jumping, then travel with the current input. */
    public void aiStep() {
        if (isDeadOrDying()) { jumping = false; xxa = zza = 0.0F; }
        else if (level() instanceof ServerLevel) serverAiStep();
        if (jumping && onGround()) jumpFromGround();
        Vec3 input = new Vec3(xxa, yya, zza);
        if (getControllingPassenger() instanceof Player p && isAlive()) travelRidden(p, input);
        else travel(input);
    }
    protected void serverAiStep() {}
    public void setJumping(boolean j) { jumping = j; }
    /**
     * Only the attribute counts, whereas the game's jump power also scales by the block's jump
     * factor and adds the Jump Boost effect.
     */
    protected float getJumpPower() { return (float) getAttributeValue(Attributes.JUMP_STRENGTH); }
    public void jumpFromGround() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x, Math.max(getJumpPower(), v.y), v.z);
    }

    /** Plain walking physics: input turned by yaw at the given speed, gravity, ground friction. */
    public void travel(Vec3 input) {
        if (hasEffect(MobEffects.SLOW_FALLING)) resetFallDistance();
        // Ground friction is fixed at the default block value 0.6, whereas the game reads the
        // friction of the block underfoot and also handles water, lava and elytra flight in
        // travel.
        float friction = onGround() ? 0.6F * 0.91F : 0.91F;
        float sp = onGround() ? getSpeed() * (0.21600002F / (0.6F * 0.6F * 0.6F)) : 0.02F;
        moveRelative(sp, input);
        move(MoverType.SELF, getDeltaMovement());
        applyGravity();
        Vec3 v = getDeltaMovement();
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
    }
    public void moveRelative(float speed, Vec3 input) {
        double len = input.lengthSqr();
        if (len < 1.0E-7) return;
        Vec3 in = (len > 1.0 ? input.normalize() : input).scale(speed);
        double s = Math.sin(getYRot() * (Math.PI / 180.0)), c = Math.cos(getYRot() * (Math.PI / 180.0));
        setDeltaMovement(getDeltaMovement().add(in.x * c - in.z * s, in.y, in.z * c + in.x * s));
    }
    private void travelRidden(Player p, Vec3 input) {
        Vec3 in = getRiddenInput(p, input);
        tickRidden(p, in);
        setSpeed(getRiddenSpeed(p));
        travel(in);
    }
    /**
     * The game's LivingEntity.tickRidden is empty and mounts override it, while this stub turns
     * every ridden entity to face the rider.
     */
    protected void tickRidden(Player controller, Vec3 riddenInput) {
        setYRot(controller.getYRot());
        setXRot(controller.getXRot() * 0.5F);
        yBodyRot = yHeadRot = getYRot();
    }
    /**
     * Halves sideways input and quarters backward input for every entity here, whereas the game's
     * LivingEntity returns its own input unchanged and only mounts such as horses scale it like
     * this.
     */
    protected Vec3 getRiddenInput(Player controller, Vec3 selfInput) { return new Vec3(controller.xxa * 0.5F, 0.0, controller.zza <= 0.0F ? controller.zza * 0.25F : controller.zza); }
    protected float getRiddenSpeed(Player controller) { return getSpeed(); }

    // ---- save ----
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putFloat("Health", getHealth());
        // Attributes and effects are written as delimited text, whereas the game writes both as
        // lists through codecs, so this save format does not match the game's.
        out.putString("attributes", attributes.save());
        out.putShort("HurtTime", (short) hurtTime);
        out.putInt("DeathTime", deathTime);
        out.putFloat("AbsorptionAmount", absorptionAmount);
        StringBuilder fx = new StringBuilder();
        for (MobEffectInstance i : activeEffects.values())
            fx.append(i.getEffect().getRegisteredName()).append(',').append(i.getDuration()).append(',').append(i.getAmplifier())
              .append(',').append(i.isAmbient()).append(',').append(i.isVisible()).append(';');
        out.putString("active_effects", fx.toString());
        for (EquipmentSlot s : EquipmentSlot.values()) {
            ItemStack st = getItemBySlot(s);
            if (!st.isEmpty()) out.store("equipment." + s.getName(), ItemStack.CODEC, st);
        }
    }
    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        for (EquipmentSlot s : EquipmentSlot.values()) setItemSlot(s, in.read("equipment." + s.getName(), ItemStack.CODEC).orElse(ItemStack.EMPTY));
        for (String e : in.getStringOr("active_effects", "").split(";")) {
            String[] f = e.split(",");
            if (f.length == 5) BuiltInRegistries.MOB_EFFECT.get(Identifier.parse(f[0])).ifPresent(h -> addEffect(new MobEffectInstance(h,
                    Integer.parseInt(f[1]), Integer.parseInt(f[2]), Boolean.parseBoolean(f[3]), Boolean.parseBoolean(f[4]))));
        }
        absorptionAmount = in.getFloatOr("AbsorptionAmount", 0.0F);
        attributes.load(in.getStringOr("attributes", ""));
        setHealth(in.getFloatOr("Health", getMaxHealth()));
        hurtTime = in.getShortOr("HurtTime", (short) 0);
        deathTime = in.getIntOr("DeathTime", 0);
    }
}
