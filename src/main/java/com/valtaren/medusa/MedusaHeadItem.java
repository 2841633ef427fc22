package com.valtaren.medusa;

import com.valtaren.ValtaRen;
import com.valtaren.entity.ValtaRenEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Голова Медузы. Игрок держит её в руке и крадётся (шифт) → взгляд действует
 * на всех живых в конусе зрения до 16 блоков: раз в ~2 секунды жертва
 * получает нарастающее замедление (до 5 уровня), а когда его уровень
 * доходит до порога, зависящего от магической силы жертвы, она каменеет.
 * Слабые по природе каменеют сразу. Пока взгляд активен, голова блестит.
 *
 * Медуза не проклинается — вместо этого шутит в чат. Игроки, ValtaRen
 * и Франкенштейн тоже не затрагиваются.
 */
public class MedusaHeadItem extends Item {

    public MedusaHeadItem(Properties props) {
        super(props);
    }

    /** [0] = уровень замедления, [1] = магическая сила, [2] = время последнего взгляда, [3] = последний tick воздействия. */
    private static final Map<UUID, long[]> GAZE = new HashMap<>();
    private static final Map<UUID, Long> JOKE = new HashMap<>();

    /**
     * Runs every server tick but acts only when overworld game time is a multiple of 20, so every
     * player's gaze shares one clock.
     */
    public static void tick(MinecraftServer server) {
        long now = server.overworld().getGameTime();
        if (now % 20L != 0L) { // взгляд срабатывает раз в секунду
            return;
        }
        // Progress is dropped for targets not gazed at for over 100 ticks. Last gaze at 1000 is
        // still kept at the check on 1100 (100 is not over 100) and is gone at 1120.
        GAZE.values().removeIf(v -> now - v[2] > 100L);
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // блеск на голове только в той руке, которой сейчас смотрим
            InteractionHand hand = p.getMainHandItem().is(ValtaRen.MEDUSA_HEAD) ? InteractionHand.MAIN_HAND
                    : (p.getOffhandItem().is(ValtaRen.MEDUSA_HEAD) ? InteractionHand.OFF_HAND : null);
            // When both hands hold a head, the main hand wins. Only that head is active and gets
            // the glint.
            boolean active = hand != null && p.isShiftKeyDown() && !p.isSpectator();
            // Both hands are checked so a head that is idle or in the other hand loses its glint.
            for (InteractionHand h : InteractionHand.values()) {
                ItemStack st = p.getItemInHand(h);
                if (st.is(ValtaRen.MEDUSA_HEAD)) {
                    boolean glowing = st.has(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
                    if (active && h == hand && !glowing) {
                        st.set(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
                    } else if ((!active || h != hand) && glowing) {
                        st.remove(net.minecraft.core.component.DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
                    }
                }
            }
            if (!active) {
                continue;
            }
            gaze(p.level(), p, hand, now);
        }
    }

    /**
     * Particles, sound and one point of wear happen once per call, whether or not anything is hit.
     */
    private static void gaze(net.minecraft.server.level.ServerLevel level, ServerPlayer p,
                             InteractionHand hand, long now) {
            ItemStack head = p.getItemInHand(hand);
            net.minecraft.world.phys.Vec3 eye = p.getEyePosition();
            net.minecraft.world.phys.Vec3 look = p.getViewVector(1.0F);
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.WITCH,
                    eye.x + look.x, eye.y + look.y, eye.z + look.z, 6, 0.2, 0.2, 0.2, 0.02);
            level.playSound(null, p.getX(), p.getY(), p.getZ(),
                    net.minecraft.sounds.SoundEvents.ELDER_GUARDIAN_AMBIENT,
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.3F, 1.6F);
            for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                    p.getBoundingBox().inflate(16.0), x -> x != p && x.isAlive() && !Gorgon.isPetrified(x))) {
                net.minecraft.world.phys.Vec3 to = e.position()
                        .add(0.0, e.getBbHeight() * 0.5, 0.0).subtract(eye);
                // The 16-block box is a cube, so the length check trims it to a sphere. A dot
                // product of 0.85 against the unit look vector is a cone of about 32 degrees to
                // each side, aimed at mid-body.
                if (to.length() > 16.0 || to.normalize().dot(look) < 0.85 || !p.hasLineOfSight(e)) {
                    continue;
                }
                if (e instanceof MedusaEntity m) {
                    // Медуза не каменеет — не чаще раза в 10 сек шутит в чат
                    Long last = JOKE.get(m.getUUID());
                    // 200 ticks is 10 seconds, tracked per Medusa UUID.
                    if (last != null && now - last <= 200L) {
                        continue;
                    }
                    JOKE.put(m.getUUID(), now);
                    if (m.getOwner() != null) {
                        m.say(m.getOwner(), com.valtaren.L.t("Очень смешно... у меня ведь повязка."));
                    } else {
                        p.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                                com.valtaren.L.t("§5<Медуза> §fОчень смешно... у меня ведь повязка.")));
                    }
                    continue;
                }
                if (e instanceof net.minecraft.world.entity.player.Player
                        || e instanceof ValtaRenEntity
                        || e instanceof com.valtaren.frank.FrankensteinEntity
                        || !Gorgon.canCurse(e, p)) {
                    continue;
                }
                int magic = Gorgon.magicPower(e);
                if (Gorgon.stoneLevel(magic) == 0) {
                    // слабый по природе — сразу камень
                    Gorgon.petrify(level, e);
                    GAZE.remove(e.getUUID());
                    continue;
                }
                // A new entry starts at level 0 with the last hit set one STEP back, so slowness
                // lands on the first sighting.
                long[] c = GAZE.computeIfAbsent(e.getUUID(),
                        k -> new long[]{0L, magic, now, now - Gorgon.STEP});
                c[2] = now;
                if (now - c[3] < Gorgon.STEP) { // сила растёт раз в ~2 сек
                    continue;
                }
                c[3] = now;
                // The level is capped at 5. The 60-tick effect uses amplifier level minus 1, so
                // level 1 gives Slowness I.
                c[0] = Math.min(5L, c[0] + 1L);
                e.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, (int) c[0] - 1), p);
                level.sendParticles(net.minecraft.core.particles.ParticleTypes.WITCH,
                        e.getX(), e.getY() + e.getBbHeight(), e.getZ(), 8, 0.3, 0.2, 0.3, 0.02);
                // замедление дошло до порога жертвы — обращаем в камень
                int need = Gorgon.stoneLevel(magic);
                // A threshold above 5 can never be reached, so such targets are only slowed.
                if (need > 0 && c[0] >= need) {
                    Gorgon.petrify(level, e);
                    GAZE.remove(e.getUUID());
                }
            }
            head.hurtAndBreak(1, p, hand); // каждый взгляд изнашивает голову
    }
}
