package com.valtaren.planet;

import com.valtaren.L;
import com.valtaren.world.Planet;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.phys.Vec3;

public final class LivingPlanet {

    private LivingPlanet() {
    }

    /** Below this height the planet reacts to digging. */
    public static final int BLOOD_Y = -30;
    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * Keys are the UUID plus the kind string, so each player has one timer per kind. Entries are
     * never removed.
     */
    private static final Map<String, Long> COOLDOWNS = new HashMap<>();

    private static final String[] DEEP = {
            // ...down there, it's very thin. Be careful, please.
            L.t("...там, внизу, очень тонко. Пожалуйста, осторожнее."),
            // you keep digging deeper... I feel every strike of the pickaxe
            L.t("ты копаешь всё глубже... я чувствую каждый удар кирки."),
            // it tickles... no. It doesn't tickle anymore
            L.t("щекотно... нет. Уже не щекотно."),
            // if you need something there... I'll endure it
            L.t("если тебе там что-то нужно... я потерплю."),
            // quieter... there, where you're digging, my heart is beating
            L.t("тише... там, где ты копаешь, бьётся моё сердце."),
    };
    private static final String[] BLEED = {
            // ow... you hit something alive inside me
            L.t("ай... ты задел что-то живое во мне."),
            // that's my blood. It's nothing... nothing, I'll endure it
            L.t("это моя кровь. Ничего... ничего, я потерплю."),
            // it hurts me. But if you need it... keep digging
            L.t("мне больно. Но если тебе это нужно... копай."),
            // please... don't go deeper
            L.t("пожалуйста... не надо глубже."),
            // I'm not angry. Really. It just... hurts.
            L.t("я не сержусь. Правда. Просто... больно."),
    };
    private static final String[] BUCKET = {
            // you... took my blood in a bucket? ...why?
            L.t("ты... набрал мою кровь в ведро? ...зачем?"),
            // I'll give you everything you ask for. Just say you need it, really
            L.t("я отдам тебе всё, что попросишь. Только скажи, что тебе это правда нужно."),
            // it got a little empty inside me
            L.t("у меня внутри стало чуточку пусто."),
            // here. This is me too. Take care of it, alright?
            L.t("держи. Это тоже я. Береги, ладно?"),
            // ...it's fine. If you need it this much. I won't cry
            L.t("...хорошо. Если тебе так надо. Я не плачу."),
    };
    private static final String[] TNT = {
            // AY! ...what was that? That hurts so much...
            L.t("АЙ! ...что это было? Мне так больно..."),
            // you... you're blowing me up?
            L.t("ты... ты взрываешь меня?"),
            // I'm alive, you know. Please, no more
            L.t("я ведь живая. Пожалуйста, не надо больше."),
            // everything is fine... I'll heal. Probably
            L.t("всё в порядке... я заживу. Наверное."),
            // you wanted to hurt me? ...no, you wouldn't do that. Right?
            L.t("ты хотел сделать мне больно? ...нет, ты бы так не сделал. Правда же?"),
    };

    public static void register() {
        // This runs first so the fluids, block and bucket are registered before any event can
        // reach them.
        ProteaFluids.init();
        PayloadTypeRegistry.clientboundPlay().register(ShakePayload.TYPE, ShakePayload.CODEC);

        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, be) -> {
            if (!(level instanceof ServerLevel sl) || sl.dimension() != Planet.PLANET) return;
            if (!(player instanceof ServerPlayer sp)) return;
            // Only breaks strictly below -30 count; y = -30 itself is ignored.
            if (pos.getY() >= BLOOD_Y) return;
            // Bleeding takes priority; the deep line is only considered when no blood touches the
            // broken block.
            if (touchesBlood(sl, pos)) {
                if (ready(sp, "bleed", 200)) {
                    say(sp, pick(BLEED));
                    shake(sp, 1.2f, 20, true);
                }
            } else if (RANDOM.nextInt(12) == 0 && ready(sp, "deep", 20 * 60)) {
                say(sp, pick(DEEP));
                shake(sp, 0.4f, 10, true);
            }
        });

        // An unload with fuse at or below zero and reason DISCARDED is treated as an explosion.
        // Other unloads, such as chunk unloads, are skipped.
        ServerEntityEvents.ENTITY_UNLOAD.register((entity, level) -> {
            if (entity instanceof PrimedTnt tnt
                    && level.dimension() == Planet.PLANET
                    && tnt.getFuse() <= 0
                    && tnt.getRemovalReason() == Entity.RemovalReason.DISCARDED) {
                onTntExploded(level, tnt.position());
            }
        });
    }

    private static boolean touchesBlood(ServerLevel level, BlockPos pos) {
        // Checks all six face neighbours; diagonal neighbours do not count.
        for (Direction d : Direction.values()) {
            if (level.getFluidState(pos.relative(d)).getType() instanceof BloodFluid) return true;
        }
        return false;
    }

    /** Called by BloodBlock after the blood is taken into a bucket. */
    public static void onBloodTaken(ServerPlayer p) {
        if (p.level().dimension() == Planet.PLANET && ready(p, "bucket", 100)) {
            say(p, pick(BUCKET));
            shake(p, 0.8f, 30, true);
        }
    }

    /** Shakes players within 96 blocks of the blast, stronger the closer they are. */
    public static void onTntExploded(ServerLevel level, Vec3 pos) {
        for (var p : level.players()) {
            double d = p.position().distanceTo(pos);
            if (d > 96) continue;
            // d = 0 gives 4.0 and d = 48 gives 2.0. At d = 84 the raw 0.5 is raised to the 0.6
            // floor, so players at the edge still feel a shake.
            float strength = (float) Math.max(0.6, 4.0 * (1.0 - d / 96.0));
            shake(p, strength, 40, true);
            // Every blast shakes the player, but the spoken line is limited to once per 100 ticks.
            if (ready(p, "tnt", 100)) say(p, pick(TNT));
        }
    }

    private static void say(ServerPlayer p, String line) {
        // The section-sign codes set a coloured name and then a grey italic body for the line.
        p.sendSystemMessage(Component.literal(L.t("\u00A7d<Кингпротея> \u00A77\u00A7o") + line));
    }

    public static void shake(ServerPlayer p, float strength, int ticks, boolean heartbeat) {
        // Clients that cannot receive the payload are skipped without error.
        if (ServerPlayNetworking.canSend(p, ShakePayload.TYPE)) {
            ServerPlayNetworking.send(p, new ShakePayload(strength, ticks, heartbeat));
        }
    }

    private static String pick(String[] lines) {
        return lines[RANDOM.nextInt(lines.length)];
    }

    /**
     * A true result also stamps the current time. Call this last in a condition so that a failed
     * earlier check does not use up the cooldown.
     */
    private static boolean ready(ServerPlayer p, String kind, int cooldownTicks) {
        String key = p.getUUID() + kind;
        long now = p.level().getGameTime();
        Long last = COOLDOWNS.get(key);
        if (last != null && now - last < cooldownTicks) return false;
        COOLDOWNS.put(key, now);
        return true;
    }
}
