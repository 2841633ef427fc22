// Stand-in for the host (Minecraft/Fabric), not the host: the entity base: position, motion with block collision and gravity, ticking, removal, riding, fire, save/load.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public abstract class Entity implements AttachmentTarget, SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy, save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    protected boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public boolean noPhysics;
    /** Set when the motion changed server-side and must be sent (kept as a flag only). */
    public boolean needsSync, syncVelocity;
    public int tickCount;
    public double fallDistance;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private @Nullable RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable Entity vehicle;
    private boolean silent, noGravity, invulnerable;
    protected boolean shiftKeyDown;
    private int remainingFireTicks;
    private int airSupply = 300;
    public int invulnerableTime;
    /** Why the entity was created (set by EntityType.create). */
    public @Nullable EntitySpawnReason spawnReason;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        defineSynchedData(b);
        this.entityData = b.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> accessor) {}

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public float getPickRadius() { return 0.0F; }
    public final boolean is(TagKey<EntityType<?>> tag) { return type.is(tag); }
    public boolean isPushable() { return false; }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean shouldBeSaved() { return removalReason == null || removalReason.shouldSave(); }
    public void sendSystemMessage(Component message) {}
    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound((Entity) null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }
    public <T> void setComponent(DataComponentType<T> type, T value) { components.put(type, value); }
    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    // ---- names ----
    public Component getName() { return getTypeName(); }
    protected Component getTypeName() { return type.getDescription(); }
    public Component getDisplayName() { return getName(); }

    // ---- flags ----
    public boolean isSilent() { return silent; }
    public void setSilent(boolean v) { silent = v; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean v) { noGravity = v; }
    public void setPermanentlyInvulnerable(boolean v) { invulnerable = v; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean v) { shiftKeyDown = v; }
    /**
     * Always false here, while Minecraft reads the synced invisibility flag.
     */
    public boolean isInvisible() { return false; }
    public int getInvulnerableTime() { return invulnerableTime; }
    public void setInvulnerableTime(int t) { invulnerableTime = t; }
    public void setAirSupply(int v) { airSupply = v; }
    public int getMaxAirSupply() { return 300; }

    // ---- fire ----
    public void igniteForTicks(int t) { if (remainingFireTicks < t) remainingFireTicks = t; }
    public void igniteForSeconds(float s) { igniteForTicks(Math.round(s * 20.0F)); }
    public void clearFire() { remainingFireTicks = Math.min(0, remainingFireTicks); }
    /**
     * Reads only the local fire counter, while on a client Minecraft also checks the synced
     * on-fire flag.
     */
    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }

    // ---- position and rotation ----
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double getY(double scale) { return position.y + getBbHeight() * scale; }
    public int getBlockX() { return blockPosition.getX(); }
    public int getBlockZ() { return blockPosition.getZ(); }
    public Vec3 position() { return position; }
    public BlockPos blockPosition() { return blockPosition; }
    public float getEyeHeight() { return dimensions.eyeHeight(); }
    public double getEyeY() { return position.y + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    /**
     * Ignores the partial tick and returns the current eye position, while Minecraft interpolates
     * between last tick's position and this one.
     */
    public Vec3 getEyePosition(float partial) { return getEyePosition(); }
    public float getYRot() { return yRot; }
    public void setYRot(float v) { if (Float.isFinite(v)) yRot = v; }
    public float getXRot() { return xRot; }
    public void setXRot(float v) { if (Float.isFinite(v)) xRot = Math.max(-90.0F, Math.min(90.0F, v % 360.0F)); }
    public float getYHeadRot() { return 0.0F; }
    public void setYHeadRot(float v) {}
    public Vec3 getLookAngle() { return getViewVector(1.0F); }
    /**
     * Uses only the current rotations, while Minecraft blends them with last tick's rotations when
     * the partial tick is below 1.
     */
    public Vec3 getViewVector(float partial) { return calculateViewVector(getXRot(), getYRot()); }
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float f = xRot * (float) (Math.PI / 180.0), g = -yRot * (float) (Math.PI / 180.0);
        double h = Math.cos(g), i = Math.sin(g), j = Math.cos(f), k = Math.sin(f);
        return new Vec3(i * j, -k, h * j);
    }
    public void setPos(Vec3 p) { setPos(p.x, p.y, p.z); }
    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        bb = makeBoundingBox();
    }
    public void setOldPosAndRot() { xo = getX(); yo = getY(); zo = getZ(); yRotO = yRot; xRotO = xRot; }
    public void snapTo(double x, double y, double z) { setPos(x, y, z); setOldPosAndRot(); }
    public void snapTo(Vec3 p) { snapTo(p.x, p.y, p.z); }
    public void snapTo(double x, double y, double z, float yRot, float xRot) { setYRot(yRot); setXRot(xRot); snapTo(x, y, z); }
    public void snapTo(Vec3 p, float yRot, float xRot) { snapTo(p.x, p.y, p.z, yRot, xRot); }
    public void snapTo(BlockPos p, float yRot, float xRot) { snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, yRot, xRot); }
    public void teleportTo(double x, double y, double z) { stopRiding(); snapTo(x, y, z); positionPassengers(); }

    /** Moves to another level (or within this one): position, motion, rotation, then the transition's callback. */
    public @Nullable Entity teleport(TeleportTransition t) {
        ServerLevel to = t.newLevel();
        // Moves this same object between levels, while Minecraft makes a fresh copy in the new
        // level, removes the old one as CHANGED_DIMENSION and returns the copy.
        if (to != level) {
            stopRiding();
            ejectPassengers();
            level.removeEntity(this);
            level = to;
            snapTo(t.position(), t.yRot(), t.xRot());
            to.addFreshEntity(this);
        } else snapTo(t.position(), t.yRot(), t.xRot());
        setDeltaMovement(t.deltaMovement());
        resetFallDistance();
        t.postTeleportTransition().onTransition(this);
        return this;
    }

    // ---- size ----
    public Pose getPose() { return pose; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public void refreshDimensions() { dimensions = getDimensions(pose); bb = makeBoundingBox(); }
    protected AABB makeBoundingBox() { return dimensions.makeBoundingBox(position); }
    public final AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return dimensions.width(); }
    public float getBbHeight() { return dimensions.height(); }

    // ---- motion ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    public void push(double x, double y, double z) { deltaMovement = deltaMovement.add(x, y, z); needsSync = true; }
    public void push(Vec3 v) { push(v.x, v.y, v.z); }
    public boolean onGround() { return onGround; }
    public SynchedEntityData getEntityData() { return entityData; }
    public void resetFallDistance() { fallDistance = 0.0; }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }
    protected void applyGravity() { double g = getGravity(); if (g != 0.0) deltaMovement = deltaMovement.add(0.0, -g, 0.0); }
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) { return false; }

    /** Moves by the given offset, stopping at solid blocks (each non-empty collision shape counts as a full cube). */
    public void move(MoverType type, Vec3 d) {
        // Minecraft's move also lets entities with a step height climb low ledges and stops
        // sneaking players at edges, and neither happens here.
        if (noPhysics) { setPos(getX() + d.x, getY() + d.y, getZ() + d.z); horizontalCollision = verticalCollision = false; return; }
        AABB box = getBoundingBox();
        List<AABB> solids = collisionBoxes(box.expandTowards(d));
        double dy = d.y, dx = d.x, dz = d.z;
        for (AABB s : solids) if (overlapsXZ(box, s)) dy = clipY(box, s, dy);
        box = box.move(0, dy, 0);
        // X is always clipped before Z here, while Minecraft, after Y, clips Z first when the move
        // along Z is larger than along X, so hits at corners can differ.
        for (AABB s : solids) if (box.maxY > s.minY && box.minY < s.maxY && box.maxZ > s.minZ && box.minZ < s.maxZ) dx = clip(box.minX, box.maxX, s.minX, s.maxX, dx);
        box = box.move(dx, 0, 0);
        for (AABB s : solids) if (box.maxY > s.minY && box.minY < s.maxY && box.maxX > s.minX && box.minX < s.maxX) dz = clip(box.minZ, box.maxZ, s.minZ, s.maxZ, dz);
        horizontalCollision = dx != d.x || dz != d.z;
        verticalCollision = dy != d.y;
        onGround = verticalCollision && d.y < 0.0;
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        if (horizontalCollision) deltaMovement = new Vec3(dx != d.x ? 0 : deltaMovement.x, deltaMovement.y, dz != d.z ? 0 : deltaMovement.z);
        if (verticalCollision) deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
        if (onGround) {
            if (fallDistance > 0.0) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (dy < 0.0) fallDistance -= dy;
        if (!level.isClientSide()) level.checkInsideBlocks(this, InsideBlockEffectApplier.NOOP);
    }

    private static boolean overlapsXZ(AABB a, AABB b) { return a.maxX > b.minX && a.minX < b.maxX && a.maxZ > b.minZ && a.minZ < b.maxZ; }
    private static double clipY(AABB a, AABB s, double d) { return clip(a.minY, a.maxY, s.minY, s.maxY, d); }
    private static double clip(double min, double max, double sMin, double sMax, double d) {
        if (d > 0.0 && max <= sMin + 1.0E-7) return Math.min(d, sMin - max);
        if (d < 0.0 && min >= sMax - 1.0E-7) return Math.max(d, sMax - min);
        return d;
    }
    private List<AABB> collisionBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(BlockPos.containing(area.minX, area.minY - 0.5, area.minZ), BlockPos.containing(area.maxX, area.maxY, area.maxZ))) {
            if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty()) out.add(new AABB(p));
        }
        return out;
    }

    /**
     * Tests only the fluid at the feet block and the eye block, while Minecraft checks fluid
     * heights across the whole bounding box, updated once per tick.
     */
    public boolean isInWater() {
        return level.getFluidState(blockPosition).is(FluidTags.WATER) || level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(FluidTags.WATER);
    }

    public HitResult pick(double range, float partial, boolean fluids) {
        Vec3 from = getEyePosition(partial), to = from.add(getViewVector(partial).scale(range));
        return level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // ---- distances ----
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }
    public double distanceToSqr(Entity e) { return position.distanceToSqr(e.position()); }
    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }

    // ---- ticking ----
    public void tick() { baseTick(); }

    public void baseTick() {
        setOldPosAndRot();
        tickCount++;
        if (level instanceof ServerLevel sl) {
            if (isInWater()) clearFire();
            if (remainingFireTicks > 0) {
                if (fireImmune()) remainingFireTicks = Math.max(0, remainingFireTicks - 4);
                else {
                    if (remainingFireTicks % 20 == 0) hurtServer(sl, damageSources().onFire(), 1.0F);
                    remainingFireTicks--;
                }
            }
            if (getY() < level.getMinY() - 64) onBelowWorld();
        }
    }
    protected void onBelowWorld() { discard(); }

    // ---- damage and removal ----
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Minecraft also counts fire damage on fire-immune entities and fall damage on fall-immune
        // entity types as invulnerable, and this stub leaves both out.
        return isRemoved() || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && !source.isCreativePlayer();
    }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public @Nullable RemovalReason getRemovalReason() { return removalReason; }
    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }
    public final void discard() { remove(RemovalReason.DISCARDED); }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    /** Marks the entity removed and fires Fabric's ENTITY_UNLOAD; the level drops removed entities from its list. */
    public void setRemoved(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (reason.shouldDestroy()) { stopRiding(); ejectPassengers(); }
        if (level instanceof ServerLevel sl) ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(this, sl);
    }
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        remainingFireTicks++;
        if (remainingFireTicks == 0) igniteForSeconds(8.0F);
        // Always deals 5, while Minecraft deals the bolt's own damage, which starts at 5 but can
        // be changed.
        hurtServer(level, damageSources().lightningBolt(), 5.0F);
    }

    /** The killer's credit for a kill (players count it in their stats). */
    public void awardKillScore(Entity victim, DamageSource source) {}

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) { return spawnAtLocation(level, stack, 0.0F); }
    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        // The drop gets no default pickup delay here, while Minecraft sets one before adding the
        // drop to the level.
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    // ---- riding ----
    public List<Entity> getPassengers() { return passengers; }
    public @Nullable Entity getFirstPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
    public boolean hasPassenger(Entity e) { return passengers.contains(e); }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public boolean isPassenger() { return vehicle != null; }
    public @Nullable Entity getVehicle() { return vehicle; }
    public @Nullable LivingEntity getControllingPassenger() { return null; }
    public boolean startRiding(Entity v) { return startRiding(v, false, true); }
    public boolean startRiding(Entity v, boolean force, boolean sendEvent) {
        // force and sendEvent are ignored, while Minecraft, unless forced, also asks whether this
        // entity may ride the vehicle and whether the vehicle accepts it.
        if (v == vehicle || v == this || v.isRemoved()) return false;
        for (Entity e = v; e != null; e = e.vehicle) if (e == this) return false;
        stopRiding();
        vehicle = v;
        v.passengers.add(this);
        v.positionRider(this);
        return true;
    }
    public void stopRiding() {
        if (vehicle != null) { Entity v = vehicle; vehicle = null; v.passengers.remove(this); }
    }
    public void ejectPassengers() { for (Entity p : new ArrayList<>(passengers)) p.stopRiding(); }
    /**
     * Puts the rider at three quarters of the vehicle's height, while Minecraft places it using
     * the passenger and vehicle attachment points of the entity types.
     */
    protected void positionRider(Entity p) { p.setPos(getX(), getY() + getBbHeight() * 0.75, getZ()); }
    protected void positionPassengers() { for (Entity p : passengers) positionRider(p); }
    /** A passenger follows its vehicle each tick. */
    public void rideTick() { setDeltaMovement(Vec3.ZERO); tick(); if (vehicle != null) vehicle.positionRider(this); }

    // ---- save/load ----
    public boolean save(ValueOutput out) {
        if (!shouldBeSaved() || isPassenger()) return false;
        out.putString("id", BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        saveWithoutId(out);
        return true;
    }
    public void saveWithoutId(ValueOutput out) {
        // Writes position, motion and rotation as separate numbers and the UUID as text, while
        // Minecraft writes Pos, Motion and Rotation lists and an int-array UUID, so saves here do
        // not match Minecraft's layout.
        out.putDouble("X", getX()); out.putDouble("Y", getY()); out.putDouble("Z", getZ());
        out.putDouble("MX", deltaMovement.x); out.putDouble("MY", deltaMovement.y); out.putDouble("MZ", deltaMovement.z);
        out.putFloat("Yaw", yRot); out.putFloat("Pitch", xRot);
        out.putDouble("fall_distance", fallDistance);
        out.putInt("Fire", remainingFireTicks);
        out.putInt("Air", airSupply);
        out.putBoolean("OnGround", onGround);
        out.putBoolean("Invulnerable", invulnerable);
        out.putString("UUID", uuid.toString());
        out.putBoolean("Silent", silent);
        out.putBoolean("NoGravity", noGravity);
        addAdditionalSaveData(out);
        AttachmentTarget.save(this, out);
    }
    public void load(ValueInput in) {
        snapTo(in.getDoubleOr("X", 0), in.getDoubleOr("Y", 0), in.getDoubleOr("Z", 0), in.getFloatOr("Yaw", 0), in.getFloatOr("Pitch", 0));
        deltaMovement = new Vec3(in.getDoubleOr("MX", 0), in.getDoubleOr("MY", 0), in.getDoubleOr("MZ", 0));
        fallDistance = in.getDoubleOr("fall_distance", 0);
        remainingFireTicks = in.getIntOr("Fire", 0);
        airSupply = in.getIntOr("Air", 300);
        onGround = in.getBooleanOr("OnGround", false);
        invulnerable = in.getBooleanOr("Invulnerable", false);
        in.getString("UUID").ifPresent(s -> uuid = UUID.fromString(s));
        silent = in.getBooleanOr("Silent", false);
        noGravity = in.getBooleanOr("NoGravity", false);
        readAdditionalSaveData(in);
        AttachmentTarget.load(this, in);
    }
    protected void addAdditionalSaveData(ValueOutput out) {}
    protected void readAdditionalSaveData(ValueInput in) {}

    @Override public String toString() {
        return getClass().getSimpleName() + "['" + getName().getString() + "'/" + id + ", x=" + getX() + ", y=" + getY() + ", z=" + getZ() + "]";
    }
}
