/*
 * Provides a flying horse that is always white, saddled and tamed, never saved with the world and
 * immune to fall damage, working in one of two modes given through setup. summon creates it, sets
 * mode and ids, places it and adds it to the level. On the server, tick counts its lifetime and
 * either handles RIDE, where a player steers through tickRidden and an idle timer removes the
 * unridden horse, or hands off to tickDive. tickDive climbs above Medusa's dive target, swoops,
 * calls impact and repeats until three dives, 600 ticks, or loss of rider or target, then ends in
 * landAndVanish.
 */
package com.valtaren.medusa;

import com.valtaren.ValtaRen;

import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.animal.equine.Variant;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Пегас Медузы — летающий конь на базе лошади. Всегда осёдлан и приручен, в мире не сохраняется.
 *
 * RIDE: игрок летает верхом; без всадника через ~30 секунд исчезает.
 * DIVE: Медуза верхом пикирует на свою цель (до трёх заходов); удар бьёт врагов вокруг и отбрасывает их.
 */
public class PegasusEntity extends Horse {

    public enum Mode {
        RIDE,      // игрок летает верхом
        DIVE       // Медуза пикирует на цель на автопилоте
    }

    /**
     * Defaults to RIDE until setup changes it; tick reads it every server tick to pick the branch.
     */
    private Mode mode = Mode.RIDE;
    @Nullable private UUID ownerId;
    @Nullable private UUID medusaId;
    /**
     * Consecutive server ticks in RIDE mode with no controlling passenger; reset to 0 whenever
     * someone controls the horse.
     */
    private int idle = 0;
    /**
     * Server ticks since spawn, counted in both modes but checked only in DIVE, where more than
     * 600 (about 30 seconds at 20 ticks per second) ends the flight.
     */
    private int life = 0;
    /**
     * dives counts completed impacts; diving is true from reaching the climb point until the next
     * impact.
     */
    private int dives = 0;
    private boolean diving = false;

    public PegasusEntity(EntityType<? extends PegasusEntity> type, Level level) {
        super(type, level);
        this.setComponent(DataComponents.HORSE_VARIANT, Variant.WHITE);
        this.setTamed(true);
        this.setItemSlot(EquipmentSlot.SADDLE, new ItemStack(Items.SADDLE));
        // Zero drop chance keeps the forced saddle from dropping when the horse dies.
        this.setDropChance(EquipmentSlot.SADDLE, 0F);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return AbstractHorse.createBaseHorseAttributes()
                .add(Attributes.MAX_HEALTH, 60.0)
                .add(Attributes.MOVEMENT_SPEED, 0.32)
                .add(Attributes.JUMP_STRENGTH, 1.0);
    }

    /**
     * Must run before the entity is added to the level, as summon does, so the first tick already
     * sees the right mode; a null ownerId lets any player mount.
     */
    public void setup(Mode mode, @Nullable UUID ownerId, @Nullable UUID medusaId) {
        this.mode = mode;
        this.ownerId = ownerId;
        this.medusaId = medusaId;
    }

    public Mode getMode() {
        return mode;
    }

    /**
     * Gravity is turned off for the whole of DIVE, so a diving pegasus counts as flying even on
     * the ground; tick uses this for the trail.
     */
    public boolean isFlying() {
        return !this.onGround() || this.isNoGravity();
    }

    // ─── не сохраняется, без урона от падения, без инвентаря, всегда осёдлан и приручен ───
    public boolean shouldBeSaved() {
        return false;
    }

    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return false;
    }

    public void openCustomInventoryScreen(net.minecraft.world.entity.player.Player player) {
    }

    public boolean isSaddled() {
        return true;
    }

    public boolean isTamed() {
        return true;
    }

    @Override
    public @Nullable LivingEntity getControllingPassenger() {
        // A player in the first seat always steers; otherwise, as with Medusa in DIVE, Horse's own
        // rule decides.
        if (this.getFirstPassenger() instanceof net.minecraft.world.entity.player.Player p) {
            return p;
        }
        return super.getControllingPassenger();
    }

    public InteractionResult mobInteract(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // Mounting is offered only in RIDE mode with an empty saddle and, if an owner is set, only
        // to that owner.
        if (this.mode != Mode.RIDE || this.isVehicle()) {
            return InteractionResult.PASS;
        }
        if (this.ownerId != null && !this.ownerId.equals(player.getUUID())) {
            return InteractionResult.PASS;
        }
        if (!this.level().isClientSide()) {
            player.startRiding(this);
        }
        // SUCCESS on both sides keeps client and server agreeing that the click was used, though
        // only the server starts the ride.
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void tickRidden(net.minecraft.world.entity.player.Player controller, Vec3 riddenInput) {
        // Normal horse steering runs first; the code below then overwrites the velocity while
        // flying.
        super.tickRidden(controller, riddenInput);
        double forward = riddenInput.z;
        double side = riddenInput.x;
        float pitch = controller.getXRot();
        // полёт: уже в воздухе или жмём вперёд, задрав взгляд; иначе обычная езда
        boolean airborne = !this.onGround();
        // Negative pitch means looking up: on the ground with forward held and pitch -30 the horse
        // takes off, while pitch -10 keeps it riding normally.
        boolean tryFly = airborne || (forward > 0 && pitch < -15f);
        if (!tryFly) {
            this.setNoGravity(false);
            return;
        }
        this.setNoGravity(true);
        double yaw = Math.toRadians(controller.getYRot());
        Vec3 fwd = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        // For yaw 0, fwd is (0,0,1) and right is (-1,0,0); strafe input is negated because
        // positive x is the left key.
        Vec3 right = new Vec3(-fwd.z, 0.0, fwd.x);
        double speed = 0.75;
        Vec3 v = fwd.scale(forward * speed).add(right.scale(-side * 0.5));
        // Holding forward, climb follows pitch: at -30 degrees vy is -sin(-30°)*0.75 = 0.375
        // upward, at +30 it is 0.375 down; without forward it sinks slowly at 0.04 per tick.
        double vy = forward > 0.0 ? -Math.sin(Math.toRadians(pitch)) * speed : -0.04;
        this.setDeltaMovement(v.x, vy, v.z);
        // Clearing both fall distances each flying tick keeps the rider from taking damage on
        // landing.
        this.resetFallDistance();
        controller.resetFallDistance();
    }

    protected float getRiddenSpeed(net.minecraft.world.entity.player.Player controller) {
        // 0.32 on the ground, 0.064 in the air; the latter matters little since tickRidden
        // replaces airborne velocity.
        return (float) this.getAttributeValue(Attributes.MOVEMENT_SPEED) * (this.onGround() ? 1.0f : 0.2f);
    }

    // ─── таймер жизни ───
    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel sl)) {
            return;
        }
        this.life++;
        if (this.tickCount % 3 == 0 && this.isFlying()) {
            sl.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.2, this.getZ(),
                    1, 0.6, 0.2, 0.6, 0.0);
        }
        if (this.mode == Mode.RIDE) {
            // без всадника ~30 секунд — исчезает
            if (this.getControllingPassenger() == null) {
                this.setNoGravity(false);
                // Pre-increment means the horse vanishes on the 601st unridden tick; gravity is
                // restored first so it falls instead of hovering.
                if (++this.idle > 600) {
                    this.vanish(sl);
                }
            } else {
                this.idle = 0;
            }
            return;
        }
        this.tickDive(sl);
    }

    // ─── пикирование медузы на автопилоте ───
    private void tickDive(ServerLevel sl) {
        this.setNoGravity(true);
        this.resetFallDistance();
        Entity rider = this.getFirstPassenger();
        // Any of these ends the attack: Medusa not riding, more than 600 ticks of life, or three
        // completed impacts.
        if (!(rider instanceof MedusaEntity medusa) || this.life > 600 || this.dives >= 3) {
            // Медузы верхом нет, время вышло или заходы кончились — ссаживаем и исчезаем
            this.landAndVanish(sl);
            return;
        }
        LivingEntity target = medusa.diveTarget(sl);
        if (target == null) {
            this.landAndVanish(sl);
            return;
        }
        Vec3 tp = target.position();
        if (!this.diving) {
            // набор высоты над целью
            Vec3 above = tp.add(this.getX() - tp.x > 0 ? 6.0 : -6.0, 12.0, 0.0);
            Vec3 d = above.subtract(this.position());
            if (d.length() < 2.0) {
                this.diving = true;
                sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                        SoundEvents.PHANTOM_SWOOP, SoundSource.HOSTILE, 1.5F, 0.8F);
            } else {
                // Climb speed is 0.2 of the remaining distance, capped at 0.9: 10 blocks away
                // gives 0.9, 3 blocks gives 0.6.
                this.setDeltaMovement(d.normalize().scale(Math.min(0.9, d.length() * 0.2)));
            }
        } else {
            Vec3 d = tp.add(0.0, target.getBbHeight() * 0.5, 0.0).subtract(this.position());
            // Dives at 1.6 blocks per tick toward the target's mid-height; contact within 2.2
            // blocks, touching ground or hitting a wall all count as impact.
            this.setDeltaMovement(d.normalize().scale(1.6));
            sl.sendParticles(ParticleTypes.CLOUD, this.getX(), this.getY() + 0.5, this.getZ(),
                    3, 0.3, 0.3, 0.3, 0.02);
            if (d.length() < 2.2 || this.onGround() || this.horizontalCollision) {
                this.impact(sl, medusa);
            }
        }
        // взгляд на цель, корпус — по направлению полёта
        this.getLookControl().setLookAt(target);
        // Heading from velocity with atan2(-x, z), the inverse of the yaw-to-forward formula in
        // tickRidden.
        this.setYRot((float) Math.toDegrees(Math.atan2(-this.getDeltaMovement().x, this.getDeltaMovement().z)));
        this.yBodyRot = this.getYRot();
    }

    private void impact(ServerLevel sl, MedusaEntity medusa) {
        // Clearing diving makes the next tick climb again; after the third impact dives is 3 and
        // the next tickDive ends the flight.
        this.diving = false;
        this.dives++;
        sl.sendParticles(ParticleTypes.EXPLOSION, this.getX(), this.getY(), this.getZ(), 3, 1.0, 0.5, 1.0, 0.0);
        sl.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 0.5, this.getZ(), 40, 1.5, 0.5, 1.5, 0.2);
        sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.0F, 1.4F);
        // удар по врагам вокруг (кроме миньонов Кура) и по самой цели
        for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(3.5),
                x -> x.isAlive() && x != this && x != medusa
                        && ((x instanceof Enemy && !com.valtaren.ereshkigal.KurArmy.isMinion(x))
                        || x == medusa.diveTarget(sl)))) {
            // Damage of 12 is credited to Medusa as a mob attack, then each victim is pushed 1.2
            // horizontally away from the pegasus and 0.5 upward.
            e.hurtServer(sl, sl.damageSources().mobAttack(medusa), 12.0F);
            Vec3 push = e.position().subtract(this.position()).multiply(1.0, 0.0, 1.0).normalize().scale(1.2);
            e.push(push.x, 0.5, push.z);
        }
        // отскок вверх — следующий заход снова начинается с набора высоты
        this.setDeltaMovement(this.getDeltaMovement().multiply(0.2, 0.0, 0.2).add(0.0, 0.8, 0.0));
    }

    private void landAndVanish(ServerLevel sl) {
        Entity rider = this.getFirstPassenger();
        if (rider != null) {
            rider.stopRiding();
            // Clearing the rider's fall distance before the drop keeps earlier airtime from
            // counting against it.
            rider.resetFallDistance();
        }
        this.vanish(sl);
    }

    private void vanish(ServerLevel sl) {
        sl.sendParticles(ParticleTypes.END_ROD, this.getX(), this.getY() + 1.0, this.getZ(),
                40, 0.8, 0.8, 0.8, 0.1);
        sl.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.HORSE_GALLOP, SoundSource.NEUTRAL, 1.0F, 1.6F);
        // Passengers are ejected before discard so no entity is left riding a removed mount.
        this.ejectPassengers();
        this.discard();
    }

    // ─── вызов ───
    @Nullable
    public static PegasusEntity summon(ServerLevel sl, Vec3 at, Mode mode, @Nullable UUID ownerId, @Nullable UUID medusaId) {
        // Creation can fail and return null, so callers must handle a null result.
        PegasusEntity p = ValtaRen.PEGASUS.create(sl, EntitySpawnReason.TRIGGERED);
        if (p == null) {
            return null;
        }
        p.setup(mode, ownerId, medusaId);
        p.snapTo(at.x, at.y, at.z, 0.0F, 0.0F);
        sl.addFreshEntity(p);
        sl.sendParticles(ParticleTypes.END_ROD, at.x, at.y + 1.0, at.z, 60, 1.0, 1.0, 1.0, 0.15);
        sl.playSound(null, at.x, at.y, at.z, SoundEvents.HORSE_AMBIENT, SoundSource.NEUTRAL, 1.5F, 1.4F);
        return p;
    }
}
