/*
 * Grappling chain item. use traces from the player's eye out to RANGE, which is doubled by the
 * long_chain enchantment. It hooks the first living entity in front of the first solid block; if
 * there is none it pulls the player to the block, and on a complete miss it only draws the chain.
 * Pulls are not applied at once: reel queues a Reel in a static list, and tickReels, which must
 * run every server tick, steers the mover toward its anchor or point until it is close, its time
 * runs out or a target becomes invalid. A static per-player streak map picks a short or a long
 * cooldown. Both static collections are shared by all players and levels.
 */
package com.valtaren.medusa;

import com.valtaren.ValtaRen;
import com.valtaren.L;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** Цепи Медузы: бросок крюком. В блок — притягивает игрока к нему; в моба — ранит его и
 * притягивает игрока к нему, с зажатой S — тянет моба к себе. Два броска подряд →
 * кулдаун 1 сек. Зачарование «Длинная цепь» удваивает дальность. */
public class MedusaChainsItem extends Item {
    /** Дальность броска в блоках, длинная цепь ×2 */
    public static final double RANGE = 24;

    public static boolean isLong(ItemStack st) {
        // Only the presence of the LONG_CHAIN key is tested, so any enchantment level doubles the
        // range.
        for (var h : st.getEnchantments().keySet()) {
            if (h.is(LONG_CHAIN)) {
                return true;
            }
        }
        return false;
    }

    public static double rangeMul(ItemStack st) {
        // For example, 24 blocks becomes 48 with the enchantment.
        return isLong(st) ? 2 : 1;
    }

    public static final ResourceKey<net.minecraft.world.item.enchantment.Enchantment> LONG_CHAIN =
            ResourceKey.create(Registries.ENCHANTMENT, ValtaRen.id("long_chain"));
    /** урон от крюка */
    public static final float HOOK_DAMAGE = 4;

    /** по игроку: число бросков подряд и время последнего броска */
    private static final Map<java.util.UUID, long[]> THROW_STREAKS = new java.util.HashMap<>();

    /** есть ли в руках щит или предмет, блокирующий атаки */
    public static boolean hasShield(LivingEntity e) {
        // Both hands are scanned, and any item with the BLOCKS_ATTACKS component counts, not only
        // the vanilla shield.
        for (InteractionHand h : InteractionHand.values()) {
            ItemStack s = e.getItemInHand(h);
            if (!s.isEmpty() && (s.is(net.minecraft.world.item.Items.SHIELD) || s.has(net.minecraft.core.component.DataComponents.BLOCKS_ATTACKS))) {
                return true;
            }
        }
        return false;
    }


    public MedusaChainsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        /* цепи двуручные: со щитом бросать нельзя */
        if (hasShield(player)) {
            // Only the server sends the overlay message, but both sides return FAIL so they agree
            // that the throw was refused.
            if (player instanceof ServerPlayer sp) {
                sp.sendOverlayMessage(Component.literal(L.t("§7Цепи двуручные - убери щит из второй руки")));
            }
            return InteractionResult.FAIL;
        }
        // All throwing logic runs on the server. The client falls through to SUCCESS without any
        // effect.
        if (level instanceof ServerLevel sl && player instanceof ServerPlayer sp) {
            Vec3 eye = sp.getEyePosition();
            Vec3 look = sp.getViewVector(1);
            double range = RANGE * rangeMul(stack);
            Vec3 end = eye.add(look.scale(range));
            BlockHitResult bh = sl.clip(new ClipContext(eye, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, sp));
            // The entity search ends at the block hit, so mobs behind a wall cannot be hooked.
            Vec3 stop = bh.getType() == HitResult.Type.MISS ? end : bh.getLocation();
            // The search box is the player's box swept along the view for the full range and grown
            // by 1. The last argument is a squared distance, which is why it is range * range.
            EntityHitResult eh = ProjectileUtil.getEntityHitResult(sp, eye, stop,
                    sp.getBoundingBox().expandTowards(look.scale(range)).inflate(1),
                    e -> e instanceof LivingEntity && e.isPickable() && !e.isSpectator() && e != sp,
                    range * range);

            /* два броска подряд (в окне 3 сек) → кулдаун 1 сек, потом счёт обнуляется */
            long now = sl.getGameTime();
            long[] st = THROW_STREAKS.computeIfAbsent(sp.getUUID(), k -> new long[]{0, 0});
            // Throws within 60 ticks (3 s) build a streak. For example, a throw at tick 100 after
            // a long pause resets the count, raises it to 1 and sets a 4-tick cooldown. A throw at
            // tick 130 reaches 2, sets a 20-tick cooldown and resets the count to 0. A throw at
            // tick 200 is 70 ticks later, so it starts over at 1.
            if (now - st[1] > 60) {
                st[0] = 0;
            }
            st[0] += 1;
            st[1] = now;
            if (st[0] >= 2) {
                st[0] = 0;
                sp.getCooldowns().addCooldown(stack, 20);
            } else {
                sp.getCooldowns().addCooldown(stack, 4);
            }
            sl.playSound((Entity) null, sp.getX(), sp.getY(), sp.getZ(), SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 1.0f, 0.7f);

            // Hooking an entity wins over the block, because the entity search was already limited
            // to end at that block.
            if (eh != null) {
                // The backward key comes from the last movement input the client sent, not from a
                // separate key event.
                boolean backing = sp.getLastClientInput().backward(); /* S = моба к себе */
                hook(sl, sp, eh.getEntity(), backing);
            } else if (bh.getType() == HitResult.Type.BLOCK) {
                chainLine(sl, sp.position().add(0, 1.2, 0), bh.getLocation());
                pull(sp, bh.getLocation());
                sl.playSound((Entity) null, bh.getLocation().x, bh.getLocation().y, bh.getLocation().z,
                        SoundEvents.CHAIN_HIT, SoundSource.PLAYERS, 1.0f, 1.0f);
            } else {
                // On a miss the cooldown has still been applied and the chain is drawn to the full
                // range.
                chainLine(sl, sp.position().add(0, 1.2, 0), end); /* промах — цепь до конца дальности */
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** Крюк: ранит цель на HOOK_DAMAGE и тянет бросившего к цели; при pullTarget — цель к бросившему */
    public static void hook(ServerLevel level, LivingEntity thrower, net.minecraft.world.entity.Entity target, boolean pullTarget) {
        // The chain runs from 70% of the thrower's height to the middle of the target.
        chainLine(level, thrower.position().add(0, thrower.getBbHeight() * 0.7, 0), target.position().add(0, target.getBbHeight() * 0.5, 0));
        // Only living targets take damage, but the pull below applies to any entity.
        if (target instanceof LivingEntity lt) {
            lt.hurtServer(level, thrower instanceof Player p ? level.damageSources().playerAttack(p)
                    : level.damageSources().mobAttack(thrower), HOOK_DAMAGE);
        }
        // Each mover can have only one reel, so a new pull replaces the target's or the thrower's
        // earlier pull.
        if (pullTarget) {
            reel(target, thrower, null); /* цель тянется к бросившему */
        } else {
            reel(thrower, target, null);
        }
        level.playSound((Entity) null, target.getX(), target.getY(), target.getZ(), SoundEvents.CHAIN_HIT, SoundSource.PLAYERS, 1.2f, 0.8f);
    }

    /** Притягивание к точке: тянет, пока не приблизится. Упёршись в блок —
     * подпрыгивает. Любая новая «тяга» на сущность сбрасывает прошлую. */
    public static void pull(Entity e, Vec3 dest) {
        reel(e, null, dest);
    }

    /** {моб, якорь|null, точка|null, тики} */
    private static final List<Reel> REELS = new ArrayList<>();

    /** держать тягу до `REEL_TICKS` тиков или до контакта */
    public static final int REEL_TICKS = 25;

    public static void reel(Entity mover, @Nullable Entity anchor, @Nullable Vec3 point) {
        // Movers are compared by identity. The tick counter sits in a one-element array so
        // tickReels can decrement it inside the immutable record.
        REELS.removeIf(r -> r.mover == mover);
        REELS.add(new Reel(mover, anchor, point, new int[]{REEL_TICKS}));
    }

    public static void tickReels() {
        java.util.Iterator<Reel> it = REELS.iterator();
        while (it.hasNext()) {
            Reel r = it.next();
            Entity e = r.mover;
            // The anchor's position is read again every tick, so a moving target is followed. The
            // aim point is 30% up its height.
            Vec3 dest = r.anchor != null ? r.anchor.position().add(0, r.anchor.getBbHeight() * 0.3, 0) : r.point;
            // The counter is decremented only when the other checks pass. Starting at 25, it
            // reaches -1 on the 26th tick, which gives 25 ticks of steering.
            if (dest == null || !e.isAlive() || (r.anchor != null && (!r.anchor.isAlive() || r.anchor.level() != e.level()))
                    || --r.ticks[0] < 0) {
                it.remove();
                continue;
            }
            Vec3 d = dest.subtract(e.position());
            double len = d.length();
            // With an anchor, the stop distance is half of both widths plus 0.9. For example, two
            // entities 0.6 wide stop at 1.5 blocks; a fixed point stops at 1.0.
            double stop = r.anchor != null ? (e.getBbWidth() + r.anchor.getBbWidth()) * 0.5 + 0.9 : 1.0;
            if (len < stop) {
                // Velocity is cut to 20% on arrival so the mover does not overshoot.
                e.setDeltaMovement(e.getDeltaMovement().scale(0.2));
                sync(e);
                it.remove();
                continue;
            }
            // Speed is 0.35 plus 0.3 per block of distance, capped at 1.3. At 2 blocks the speed
            // is 0.95; from about 3.17 blocks on it stays at 1.3.
            Vec3 v = d.normalize().scale(Math.min(1.3, 0.35 + len * 0.3));
            if (e.horizontalCollision) {
                v = v.add(0, 0.45, 0); /* упёрся в стену — вверх через неё */
            } else {
                // At least 0.08 is added upward, or 30% of the current vertical speed if that is
                // larger, to help the mover over small bumps.
                v = v.add(0, Math.max(0.08, v.y * 0.3), 0); /* катит по рельефу */
            }
            e.setDeltaMovement(v);
            // Clearing the fall distance each tick keeps a dragged mover from taking fall damage
            // from height built up during the pull.
            e.resetFallDistance();
            if (e instanceof net.minecraft.world.entity.Mob m) {
                m.getNavigation().stop(); /* бросил обычные ходьбы — тащит крюк */
            }
            sync(e);
        }
    }

    private record Reel(Entity mover, @Nullable Entity anchor, @Nullable Vec3 point, int[] ticks) {
    }

    /**
     * Sets both sync flags after a velocity change so the new motion is sent to clients instead of
     * staying only on the server.
     */
    private static void sync(Entity e) {
        e.needsSync = true;
        e.syncVelocity = true;
    }

    public static void chainLine(ServerLevel level, Vec3 a, Vec3 b) {
        double len = a.distanceTo(b);
        var chain = new ItemParticleOption(ParticleTypes.ITEM, net.minecraft.world.item.Items.IRON_CHAIN);
        // A particle is placed every 0.35 blocks; a 3.5-block line gets 10. The max guards the
        // division, and equal end points draw nothing.
        for (double t = 0; t < len; t += 0.35) {
            Vec3 p = a.lerp(b, t / Math.max(0.01, len));
            level.sendParticles(chain, p.x, p.y, p.z, 1, 0.02, 0.02, 0.02, 0);
        }
    }

    public static @Nullable LivingEntity asLiving(net.minecraft.world.entity.Entity e) {
        return e instanceof LivingEntity l ? l : null;
    }
}
