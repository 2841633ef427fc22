/*
 * Turns a player's lethal damage into capture in a separate realm level, then runs a per-player
 * state machine (free, judgement, prison, gate open) kept in a persistent CompoundTag attachment.
 * register hooks ALLOW_DEATH to onLethal, which cancels the death and queues capture on the server
 * thread. capture teleports the player, raises the Pride counter in ServantMemory, picks a
 * judgement case from the Knife and Paid flags and spawns a shade on the throne. Each end-of-tick
 * pass copies a player's tag, advances tickJudgement or tickPrison, saves it back, pulls
 * unfinished prisoners back into the realm and toggles the gate. Leaving goes through tryRelease,
 * which queues release, while offer adds altar payments toward the Paid flag.
 */
package com.valtaren.ereshkigal.kur;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.ereshkigal.EreshkigalEntity;
import com.valtaren.summon.ServantMemory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Плен в Куре. Смертельный урон (пока Эрешкигаль жива или игрок уже в плену)
 * не убивает, а переносит игрока в Кур. Там идёт суд: отпустить сразу,
 * отпустить за уплаченные на алтаре души или оставить на три дня отсидки.
 * Выход - через Врата возвращения, когда они открыты.
 */
public final class KurPrison {
    /**
     * Holds only static members and is never instantiated.
     */
    private KurPrison() {}

    /** Сколько душ на алтарь выкупают свободу. */
    public static final int SOULS_PRICE = 30;

    /** Срок отсидки: три игровых дня. */
    public static final int SENTENCE = 72_000;

    /**
     * The judgement timer "T" is reset to this after each spoken line, so lines come 70 ticks
     * apart at 20 ticks per second.
     */
    private static final int LINE_GAP = 70; // ~3.5 сек на реплику

    /**
     * Phase values stored under "Phase"; status uses them as indexes into its names array, so they
     * must stay 0 to 3 in this order.
     */
    public static final int FREE = 0;
    public static final int JUDGEMENT = 1;
    public static final int PRISON = 2;
    public static final int GATE_OPEN = 3;

    /** Первый суд: нож ещё не выдан. */
    private static final int CASE_FIRST = 0;
    /**
     * Case values stored under "Case"; capture chooses among the first three, and only tickPrison
     * starts CASE_SERVED, which lines handles as its default branch.
     */
    private static final int CASE_PAID = 1;
    private static final int CASE_UNPAID = 2;
    private static final int CASE_SERVED = 3; // срок вышел



    /**
     * Persistent through the CompoundTag codec and copied on death, so the phase, flags and
     * counters survive a real death and respawn.
     */
    public static final AttachmentType<CompoundTag> DATA =
            AttachmentRegistry.create(ValtaRen.id("kur_prison"),
                    b -> b.persistent(CompoundTag.CODEC).copyOnDeath());

    /**
     * Returns a copy, or a new empty tag when nothing is attached, so callers may change it freely
     * but must call save for the change to stick; an empty tag reads as phase FREE.
     */
    public static CompoundTag data(ServerPlayer p) {
        CompoundTag t = p.getAttached(DATA);
        return t == null ? new CompoundTag() : t.copy();
    }

    private static void save(ServerPlayer p, CompoundTag t) {
        p.setAttached(DATA, t);
    }

    /**
     * Reads a fresh copy each call, so it reflects the last save and not any unsaved copy a caller
     * is holding.
     */
    public static int phase(ServerPlayer p) {
        return data(p).getIntOr("Phase", FREE);
    }

    // ----- речь -----

    public static void say(ServerPlayer p, String text) {
        p.sendSystemMessage(Component.literal(L.t("§6<Эрешкигаль> §f") + text));
    }

    /**
     * Timing is in ticks: 15 fade in, 60 stay, 25 fade out. The subtitle is sent before the title
     * so it is already set when the title appears.
     */
    private static void title(ServerPlayer p, String title, String sub) {
        p.connection.send(new ClientboundSetTitlesAnimationPacket(15, 60, 25));
        p.connection.send(new ClientboundSetSubtitleTextPacket(Component.literal(sub)));
        p.connection.send(new ClientboundSetTitleTextPacket(Component.literal(title)));
    }

    /** Сколько раз мастер попадал в Кур - от этого зависят реплики. */
    private static int pride(ServerPlayer p) {
        return ServantMemory.get(p.level().getServer(), p.getUUID(), "ereshkigal")
                .getIntOr("Pride", 0);
    }

    // ----- смертельное в Куре -----

    private static boolean onLethal(ServerPlayer p, DamageSource src) {
        // The result feeds ALLOW_DEATH: true lets the death go ahead, false cancels it. Creative
        // and spectator players always die normally.
        if (p.isCreative() || p.isSpectator()) return true;
        if (src.is(DamageTypes.GENERIC_KILL)) return true; // /kill и т.п. - пусть
        // A totem in either hand lets the normal death path run so the totem can trigger.
        if (p.getItemInHand(InteractionHand.MAIN_HAND).is(Items.TOTEM_OF_UNDYING)
                || p.getItemInHand(InteractionHand.OFF_HAND).is(Items.TOTEM_OF_UNDYING))
            return true; // тотем срабатывает как обычно

        MinecraftServer server = p.level().getServer();
        ServerLevel kur = KurRealm.level(server);
        // With no realm level there is nowhere to send the player, so the death proceeds.
        if (kur == null) return true;

        int ph = phase(p);
        // A free player is captured only while ServantMemory reports the servant alive; once the
        // player is in any other phase, lethal damage is always cancelled.
        if (ph == FREE && !ServantMemory.isAlive(server, p.getUUID(), "ereshkigal")) {
            return true;
        }
        // смерть отменяется: переносим в Кур
        p.setHealth(2.0f);
        // Health was set to 2 just before this, so the cancelled death leaves the player alive;
        // cleanse then gives 40 ticks of invulnerability to cover the wait until the queued
        // teleport runs.
        cleanse(p);
        // Several lethal hits in one tick schedule only one transfer; later hits still return
        // false, so they are cancelled as well.
        if (!CAPTURING.add(p.getUUID())) return false; // перенос уже запланирован
        // A player who is already held is only returned to the arrival point, with no new
        // judgement and no Pride increase.
        if (ph != FREE) {
            // The transfer runs as a queued server task, outside the damage handling; the UUID is
            // removed inside the task so a later lethal hit can schedule again.
            server.execute(() -> {
                CAPTURING.remove(p.getUUID());
                toArrival(p, kur);
                say(p, L.t("*даже не поднимая глаз* Здесь нельзя умереть, мастер. Здесь все уже мертвы."));
            });
            return false;
        }
        server.execute(() -> {
            CAPTURING.remove(p.getUUID());
            capture(p);
        });
        return false;
    }

    /** Игроки, перенос которых в Кур уже запланирован. */
    private static final Set<UUID> CAPTURING = new HashSet<>();

    /**
     * Clears effects, fire, fall distance and air loss, so nothing from the fatal situation keeps
     * hurting the player after the transfer.
     */
    private static void cleanse(ServerPlayer p) {
        p.removeAllEffects();
        p.clearFire();
        p.resetFallDistance();
        p.setAirSupply(p.getMaxAirSupply());
        p.setInvulnerableTime(40);
    }

    /** Переносит к точке прибытия в Куре, без суда. */
    private static void toArrival(ServerPlayer p, ServerLevel kur) {
        // Dismounts first, then teleports to ARRIVAL with zero velocity and yaw 180. soulBody runs
        // before the heal, so full health means SOUL_HP, which is 2.
        p.stopRiding();
        p.teleport(new TeleportTransition(kur, KurRealm.ARRIVAL, Vec3.ZERO,
                180f, 0f, TeleportTransition.DO_NOTHING));
        soulBody(p, true);
        p.setHealth(p.getMaxHealth());
    }

    // ----- плен -----

    public static void capture(ServerPlayer p) {
        // Public, so it can be called directly as well as from the queued task in onLethal.
        MinecraftServer server = p.level().getServer();
        ServerLevel kur = KurRealm.level(server);
        if (kur == null) return;
        // The realm is built before the teleport so the arrival point exists.
        KurRealm.ensureBuilt(kur);

        toArrival(p, kur);
        soulBody(p, true);
        p.setHealth(p.getMaxHealth());
        // эффекты и звуки прибытия
        p.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, false, false));
        // Darkness lasts 80 ticks and blindness 30 ticks, both without particles or icon.
        p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, false, false));
        kur.playSound((Entity) null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.SOUL_ESCAPE.value(), SoundSource.AMBIENT, 2.0f, 0.5f);
        kur.playSound((Entity) null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.AMBIENT_SOUL_SAND_VALLEY_MOOD.value(), SoundSource.AMBIENT, 2.0f, 0.8f);
        title(p, L.t("§4Кур"), L.t("§7Подземный мир Эрешкигаль"));

        // самомнение растёт с каждым пленом
        CompoundTag mem = ServantMemory.get(server, p.getUUID(), "ereshkigal");
        // Pride counts captures across the servant memory and selects the greeting lines: 1 gives
        // the first greeting, 2 to 4 the second and 5 or more the third.
        mem.putInt("Pride", mem.getIntOr("Pride", 0) + 1);
        ServantMemory.put(server, p.getUUID(), "ereshkigal", mem);

        CompoundTag d = data(p);
        // With no Knife the result is CASE_FIRST; with Knife and Paid it is CASE_PAID; with Knife
        // but no Paid it is CASE_UNPAID. For example, a second capture after paying 30 souls gives
        // CASE_PAID.
        int c = !d.getBooleanOr("Knife", false) ? CASE_FIRST
                : d.getBooleanOr("Paid", false) ? CASE_PAID : CASE_UNPAID;
        startJudgement(d, c);
        d.putInt("Captures", d.getIntOr("Captures", 0) + 1);
        // Saved before ensureShade because that method reads the tag again and writes "Shade"
        // itself; saving d afterwards would overwrite it and drop the shade reference.
        save(p, d);
        ensureShade(p, kur);
    }

    /**
     * Resets the script to its first line and waits 50 ticks before speaking it.
     */
    private static void startJudgement(CompoundTag d, int c) {
        d.putInt("Phase", JUDGEMENT);
        d.putInt("Case", c);
        d.putInt("Step", 0);
        d.putInt("T", 50);
    }

    // ----- реплики суда: строки сценария -----

    private static List<String> lines(ServerPlayer p, int c) {
        // The script is rebuilt each time a line is due, and Step indexes into it. CASE_SERVED
        // skips the two greeting lines, so the lists have 6 lines for first, 4 for paid, 6 for
        // unpaid and 2 for served.
        int pride = pride(p);
        List<String> l = new ArrayList<>();
        if (c != CASE_SERVED) {
            l.add(pride <= 1
                    ? L.t("*владычица восседает на троне из костей. Алые глаза медленно открываются* ...Ну надо же. Мой собственный мастер - у подножия МОЕГО трона.")
                    : pride < 5
                    ? L.t("*даже не меняя позы* Опять ты. Добро пожаловать в Кур, мастер. Снова.")
                    : L.t("*лениво подпирает щёку рукой* Уже который раз ты здесь? Признайся - тебе просто нравится смотреть на меня снизу вверх."));
            l.add(pride < 5
                    ? L.t("Там, наверху, ты отдавал мне приказы. Здесь приказываю я. На колени! ...Шучу. Можешь стоять. Пока.")
                    : L.t("Твоя книжечка здесь бессильна. В Куре есть только одна воля - моя. И она сегодня в прекрасном настроении."));
        }
        // The default branch covers CASE_SERVED and any unknown case value.
        switch (c) {
            case CASE_FIRST -> {
                l.add(L.t("*вертит в пальцах прядь волос* ...Хорошо. В этот раз я тебя отпущу. Но не думай, что Кур - проходной двор!"));
                l.add(L.t("*бросает тебе костяной нож* Держи. Ритуальный нож режет не плоть, а душу: любой падёт за четыре удара, а его душа останется в пузырьке."));
                l.add(L.t("Принеси тридцать таких пузырьков на мой алтарь - и в следующий раз я снова тебя отпущу. Не принесёшь... останешься здесь. На три дня. Сторожить моих пленников."));
                l.add(L.t("*взмахивает Куром - на вершине зиккурата вспыхивают Врата возвращения* Поднимись ко мне и шагни во врата. Твоя кровать заждалась."));
            }
            case CASE_PAID -> {
                l.add(L.t("*смотрит на алтарь, где ещё мерцают принесённые тобой души* ...Тридцать душ. Ты сдержал слово."));
                l.add(L.t("Владычица тоже держит своё. *взмахивает Куром - вспыхивают Врата возвращения* Ступай. Но в следующий раз - снова тридцать."));
            }
            case CASE_UNPAID -> {
                l.add(L.t("*склоняет голову набок* А где мои тридцать душ? ...Нет? Как жаль."));
                l.add(L.t("*улыбается* Значит, ты остаёшься. Три дня. Будешь сторожить клетки моих пленников."));
                l.add(L.t("Слушай внимательно: если клетка задрожит - беги к ней и коснись её, пока душа не вырвалась. Сбежит - вернёшь сам. Ножом. Восемь ударов: душа беглеца крепче обычной."));
                l.add(L.t("*машет рукой* И не пытайся уйти. Из Кура выходят только с моего позволения."));
            }
            default -> {
                l.add(L.t("*зевает* Три дня прошли. Ты был... сносным стражем. Почти."));
                l.add(L.t("*взмахивает Куром - Врата возвращения открыты* Ступай. И в следующий раз принеси души, глупый мастер. Я не хочу снова тебя... то есть хочу. То есть нет! Иди уже!"));
            }
        }
        return l;
    }

    private static void tickJudgement(ServerPlayer p, ServerLevel kur, CompoundTag d) {
        // Counts down once per tick while the player is in the realm; nothing happens until it
        // reaches zero.
        int t = d.getIntOr("T", 0) - 1;
        d.putInt("T", t);
        if (t > 0) return;
        int c = d.getIntOr("Case", CASE_FIRST);
        int step = d.getIntOr("Step", 0);
        List<String> l = lines(p, c);

        // Each expired timer speaks one line, makes the shade swing if it exists, advances Step
        // and restarts the gap.
        if (step < l.size()) {
            say(p, l.get(step));
            EreshkigalEntity sh = shade(p, kur);
            if (sh != null) sh.swing(InteractionHand.MAIN_HAND,
                    SwingAnimation.DEFAULT);
            // Step 3 of the first case is the knife-throwing line. Step 4 of the unpaid case is
            // the rules line, and a replacement knife is given only if the inventory holds none.
            if (c == CASE_FIRST && step == 3) giveKnife(p, false);
            if (c == CASE_UNPAID && step == 4 && !hasKnife(p)) giveKnife(p, true);
            d.putInt("Step", step + 1);
            d.putInt("T", LINE_GAP);
            return;
        }
        // After the last unpaid line, prison starts with Served 0 and Day -1, so the first
        // tickPrison call plans day 0.
        if (c == CASE_UNPAID) {
            d.putInt("Phase", PRISON);
            d.putInt("Served", 0);
            d.putInt("Day", -1);
            title(p, L.t("§4Заточение"), L.t("§7Три дня в Куре. Сторожи клетки."));
        } else {
            // The first case sets Knife so later captures are judged as paid or unpaid. The paid
            // case clears Paid, which uses up the payment. The served case leaves both flags
            // unchanged.
            if (c == CASE_FIRST) d.putBoolean("Knife", true);
            if (c == CASE_PAID) d.putBoolean("Paid", false); // плата израсходована
            d.putInt("Phase", GATE_OPEN);
            kur.playSound((Entity) null, KurRealm.GATE, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN,
                    SoundSource.BLOCKS, 2.0f, 0.6f);
        }
    }

    // ----- нож -----

    private static boolean hasKnife(ServerPlayer p) {
        // Checks every slot of the inventory container.
        var inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++)
            if (inv.getItem(i).is(ValtaRen.RITUAL_KNIFE)) return true;
        return false;
    }

    /**
     * When the inventory is full, the knife is dropped at the player instead.
     */
    private static void giveKnife(ServerPlayer p, boolean again) {
        if (again) say(p, L.t("*бросает тебе новый нож* И не теряй больше."));
        ItemStack k = new ItemStack(ValtaRen.RITUAL_KNIFE);
        if (!p.getInventory().add(k)) p.spawnAtLocation(p.level(), k);
        p.level().playSound((Entity) null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.8f, 0.6f);
    }

    // ----- отсидка -----

    private static void tickPrison(ServerPlayer p, ServerLevel kur, CompoundTag d) {
        // Served only grows while the player is in the realm, because the tick handler pulls a
        // player back to the arrival point rather than ticking them outside it.
        int served = d.getIntOr("Served", 0) + 1;
        d.putInt("Served", served);
        // голод во время отсидки не опускается ниже 14
        if (p.getFoodData().getFoodLevel() < 14) p.getFoodData().setFoodLevel(14);

        // SENTENCE is 72,000 ticks, or three days of 24,000 ticks each.
        if (served < SENTENCE) {
            // случайные подёргивания клеток: 1-2 за день, в разное время дня
            int day = served / 24000;
            if (day != d.getIntOr("Day", -1)) {
                int n = 1 + kur.getRandom().nextInt(2); // 1 или 2
                int[] plan = new int[n];
                for (int i = 0; i < n; i++)
                    plan[i] = day * 24000 + 1200 + kur.getRandom().nextInt(21_600);
                Arrays.sort(plan);
                d.putInt("Day", day);
                d.putIntArray("Plan", plan);
            }
            // Each planned time fires only on an exact match with Served.
            for (int t : d.getIntArray("Plan").orElse(new int[0]))
                if (t == served) KurRealm.startRattle(kur, p);
            // раз в минуту - сколько осталось
            if (served % 1200 == 0) {
                int hours = (SENTENCE - served + 999) / 1000; // игровых часов осталось
                p.sendOverlayMessage(Component.literal(
                        L.t("§8До конца заточения: ") + hours + L.t(" ч. (игровых)")));
            }
            // Fires at 24,000 and 48,000; at 72,000 the sentence branch has already ended, so
            // there is no third message.
            if (served % 24_000 == 0)
                say(p, served / 24_000 == 1
                        ? L.t("*смотрит сверху на тебя* Один день позади. Не скучаешь? ...Я - нет. Совсем.")
                        : L.t("Ещё один день. Знаешь, с тобой тут не так тихо. ...Это не комплимент."));
            return;
        }
        // срок вышел, но пока есть сбежавшие души - не выпускает
        if (KurRealm.escapedCount(kur) > 0) {
            if (served % 600 == 0) say(p, L.t("Срок вышел, но беглецы ещё бродят по Куру. Пока все души не вернутся в клетки, ты никуда не уйдёшь."));
            return;
        }
        // Starts the served case: two lines, then the gate opens.
        startJudgement(d, CASE_SERVED);
    }

    // ----- клетки -----

    /** Клетка начала дрожать: предупреждение игроку. */
    static void onRattleStart(ServerPlayer p, BlockPos c) {
        // Warns through the overlay and also by chat with the cage direction.
        warnCage(p, c);
        say(p, L.t("*резко выпрямляется на троне* Мастер! Клетка ") + dir(p, c)
                + L.t(" дрожит - не дай душе вырваться!"));
    }

    /** Подсказка на экране: где дрожит клетка и как далеко. */
    static void warnCage(ServerPlayer p, BlockPos c) {
        // Distance from the player to the centre of the cage, cut down to whole blocks.
        int dist = (int) Math.sqrt(p.distanceToSqr(Vec3.atCenterOf(c)));
        p.sendOverlayMessage(Component.literal(L.t("§cКлетка дрожит ")
                + dir(p, c) + " §7(" + dist + L.t(" бл.)§c - коснись её (ПКМ)!")));
    }

    private static String dir(ServerPlayer p, BlockPos c) {
        // atan2(dz, dx) in degrees; with +X east and +Z south the angle grows clockwise. The value
        // is rounded to the nearest 45° sector and wrapped into 0 to 7. A cage due north gives
        // -90°, round(-2) is -2, and floorMod gives 6, which is north.
        double a = Math.toDegrees(Math.atan2(c.getZ() + 0.5 - p.getZ(), c.getX() + 0.5 - p.getX()));
        int s = Math.floorMod(Math.round(a / 45), 8); // 0 = восток, по часовой
        return switch (s) {
            case 0 -> L.t("на востоке");
            case 1 -> L.t("на юго-востоке");
            case 2 -> L.t("на юге");
            case 3 -> L.t("на юго-западе");
            case 4 -> L.t("на западе");
            case 5 -> L.t("на северо-западе");
            case 6 -> L.t("на севере");
            default -> L.t("на северо-востоке");
        };
    }

    /**
     * Comments on only about half of the calmed cages.
     */
    static void onCalmed(ServerPlayer p) {
        if (p.getRandom().nextInt(2) == 0)
            say(p, L.t("...Успел. Хорошо. Хоть на что-то ты годен."));
    }

    /**
     * Notifies every player in the realm who is not free.
     */
    static void onEscape(ServerLevel kur, BlockPos c) {
        for (ServerPlayer p : kur.players()) {
            if (phase(p) == FREE) continue;
            p.sendOverlayMessage(Component.literal(L.t("§cДуша вырвалась! Догони её и верни ритуальным ножом (")
                    + KurRealm.ESCAPE_HITS + L.t(" ударов)")));
            say(p, L.t("*морщится* Одна сбежала. Лови её, мастер. Она светится - не потеряешь."));
        }
    }

    /** Беглец возвращён в клетку. */
    static void onRecaptured(ServerPlayer p) {
        // Gives the player spoken praise for returning an escaped soul.
        say(p, L.t("*довольно кивает* Она снова моя. Неплохо, страж."));
    }

    // ----- тень на троне -----

    private static @Nullable EreshkigalEntity shade(ServerPlayer p, ServerLevel kur) {
        // The UUID is stored as a string. An empty or malformed value, a missing entity, an entity
        // of another type or a dead one all give null.
        String id = data(p).getStringOr("Shade", "");
        if (id.isEmpty()) return null;
        try {
            return kur.getEntity(UUID.fromString(id)) instanceof EreshkigalEntity e && e.isAlive() ? e : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Called from capture and every 40 ticks from the tick handler, so a shade that is missing or
     * dead is spawned again. It stands at the centre of the throne block with yaw 0, and its UUID
     * is saved into a fresh copy of the player data.
     */
    private static void ensureShade(ServerPlayer p, ServerLevel kur) {
        if (shade(p, kur) != null) return;
        EreshkigalEntity e = ValtaRen.ERESHKIGAL.create(kur, EntitySpawnReason.TRIGGERED);
        if (e == null) return;
        e.makeShade(p);
        e.snapTo(KurRealm.THRONE.getX() + 0.5, KurRealm.THRONE.getY() + 0.5,
                KurRealm.THRONE.getZ() + 0.5, 0, 0);
        e.setYHeadRot(0);
        e.yBodyRot = 0;
        kur.addFreshEntity(e);
        CompoundTag d = data(p);
        d.putString("Shade", e.getUUID().toString());
        save(p, d);
        kur.sendParticles(ParticleTypes.SOUL, e.getX(), e.getY() + 1.0, e.getZ(),
                30, 0.4, 0.8, 0.4, 0.03);
    }

    // ----- выпуск -----

    /** Выход через Врата возвращения, когда они открыты. */
    public static void tryRelease(ServerPlayer p) {
        // Works only with the gate open. Setting FREE before queuing release makes repeated calls
        // before the task runs return early, so release is queued once.
        if (phase(p) != GATE_OPEN) return;
        CompoundTag d = data(p);
        d.putInt("Phase", FREE);
        save(p, d);
        // сам перенос - отложенной задачей сервера
        p.level().getServer().execute(() -> release(p));
    }

    /**
     * Public and unconditional: it discards the shade and resets the phase whatever the current
     * phase is.
     */
    public static void release(ServerPlayer p) {
        ServerLevel kur = KurRealm.level(p.level().getServer());
        if (kur != null) {
            EreshkigalEntity sh = shade(p, kur);
            if (sh != null) sh.discard();
        }
        CompoundTag d = data(p);
        d.putInt("Phase", FREE);
        d.remove("Shade");
        save(p, d);
        p.stopRiding();

        // к точке возрождения игрока
        p.teleport(p.findRespawnPositionAndUseSpawnBlock(false,
                TeleportTransition.DO_NOTHING));
        p.removeAllEffects();
        soulBody(p, false);       // снимаем призрачное тело
        p.setHealth(p.getMaxHealth());
        p.getFoodData().setFoodLevel(20);
        p.getFoodData().setSaturation(5.0f);
        p.level().playSound((Entity) null, p.getX(), p.getY(), p.getZ(),
                SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.PLAYERS, 1.0f, 1.2f);
        title(p, L.t("§6Ты вернулся"), L.t("§7Эрешкигаль отпустила тебя"));

        // первая найденная живая Эрешкигаль игрока (не тень) встречает его
        for (ServerLevel lvl : p.level().getServer().getAllLevels()) {
            for (EreshkigalEntity e : lvl.getEntities(ValtaRen.ERESHKIGAL,
                    x -> x.isAlive() && x.isOwnedBy(p) && !x.isDormant() && !x.isShade())) {
                e.meetAfterKur(p);
                return;
            }
        }
    }

    // ----- алтарь -----

    /** Подношение пузырьков с душами на алтарь. */
    public static void offer(ServerPlayer p, ItemStack stack, BlockPos altar) {
        CompoundTag d = data(p);
        ServerLevel sl = p.level();
        // Once paid, no more souls are taken until a capture with CASE_PAID uses up the payment.
        if (d.getBooleanOr("Paid", false)) {
            p.sendOverlayMessage(Component.literal(
                    L.t("§6Плата уже внесена - в следующий раз Эрешкигаль тебя отпустит")));
            return;
        }
        int have = d.getIntOr("Offered", 0);
        // Takes only what is still owed. With 25 offered and a stack of 16, take is 5 and the
        // stack shrinks by 5, but not in creative; an empty stack gives 0 and nothing happens.
        int take = Math.min(stack.getCount(), SOULS_PRICE - have);
        if (take <= 0) return;
        if (!p.isCreative()) stack.shrink(take);
        have += take;

        // души уходят в алтарь
        for (int i = 0; i < take; i++)
            sl.sendParticles(ParticleTypes.SOUL, altar.getX() + 0.5, altar.getY() + 1.0,
                    altar.getZ() + 0.5, 3, 0.2, 0.4, 0.2, 0.03);
        sl.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, altar.getX() + 0.5,
                altar.getY() + 1.2, altar.getZ() + 0.5, 15, 0.15, 0.6, 0.15, 0.02);
        sl.playSound((Entity) null, altar, SoundEvents.SOUL_ESCAPE.value(), SoundSource.BLOCKS,
                1.2f, 0.8f + sl.getRandom().nextFloat() * 0.4f);

        // Reaching the price sets Paid and resets Offered to 0. Paying while imprisoned counts
        // toward the next capture and does not shorten the current sentence.
        if (have >= SOULS_PRICE) {
            d.putBoolean("Paid", true);
            have = 0;
            sl.playSound((Entity) null, altar, SoundEvents.RESPAWN_ANCHOR_CHARGE,
                    SoundSource.BLOCKS, 1.5f, 0.7f);
            sl.sendParticles(ParticleTypes.SOUL, altar.getX() + 0.5, altar.getY() + 1.0,
                    altar.getZ() + 0.5, 60, 0.3, 1.5, 0.3, 0.05);
            say(p, phase(p) == PRISON
                    ? L.t("*души с шипением уходят в камень алтаря* Тридцать... За следующий раз. А эти три дня ты всё равно досидишь.")
                    : L.t("*души с шипением уходят в камень алтаря* ...Тридцать. Хорошо. В следующий раз я тебя отпущу."));
        } else {
            p.sendOverlayMessage(Component.literal(
                    L.t("§bДуши на алтаре: ") + have + "/" + SOULS_PRICE));
        }
        // Stores the running count, or 0 after a completed payment.
        d.putInt("Offered", have);
        save(p, d);
    }

    /** Подсказка о состоянии алтаря. */
    public static void altarInfo(ServerPlayer p) {
        // Shows either the paid notice or the current count out of the price.
        CompoundTag d = data(p);
        if (d.getBooleanOr("Paid", false))
            p.sendOverlayMessage(Component.literal(
                    L.t("§6Плата внесена: в следующий раз Эрешкигаль тебя отпустит")));
        else
            p.sendOverlayMessage(Component.literal(L.t("§bДуши на алтаре: ")
                    + d.getIntOr("Offered", 0) + "/" + SOULS_PRICE
                    + L.t(" §7(пузырьки с душами - от ритуального ножа)")));
    }

    /** Сводка статуса тюрьмы. */
    public static String status(ServerPlayer p) {
        CompoundTag d = data(p);
        String[] names = {L.t("свободен"), L.t("суд владычицы"), L.t("заточение"), L.t("врата открыты")};
        int ph = d.getIntOr("Phase", FREE);
        // The phase is clamped to 0 to 3 before indexing names, so a stray stored value cannot go
        // out of bounds.
        return L.t("Кур: ") + names[Math.max(0, Math.min(3, ph))]
                + (ph == PRISON ? L.t(", отсижено ") + d.getIntOr("Served", 0) + "/" + SENTENCE : "")
                + L.t(", нож: ") + (d.getBooleanOr("Knife", false) ? L.t("да") : L.t("нет"))
                + L.t(", души: ") + d.getIntOr("Offered", 0) + "/" + SOULS_PRICE
                + L.t(", оплачено: ") + (d.getBooleanOr("Paid", false) ? L.t("да") : L.t("нет"))
                + L.t(", самомнение: ") + pride(p);
    }

    /** Подводит срок отсидки почти к концу. */
    public static void skipSentence(ServerPlayer p) {
        CompoundTag d = data(p);
        // Leaves 100 ticks of sentence, and only in prison. The tag is saved in every case, but
        // nothing else changes.
        if (d.getIntOr("Phase", FREE) == PRISON) d.putInt("Served", SENTENCE - 100);
        save(p, d);
    }

    /** Мгновенная оплата. */
    public static void setPaid(ServerPlayer p) {
        CompoundTag d = data(p);
        // Also sets Knife, so the next capture is judged as CASE_PAID rather than CASE_FIRST.
        d.putBoolean("Paid", true);
        d.putBoolean("Knife", true);
        save(p, d);
    }

    // ----- призрачное тело -----

    private static final Identifier SOUL_BODY = ValtaRen.id("kur_soul_body");
    /** Максимум здоровья, пока тело в Куре. */
    public static final double SOUL_HP = 2.0;

    /**
     * В Куре максимум здоровья сводится к SOUL_HP модификатором;
     * вне Кура модификатор снимается.
     */
    private static void soulBody(ServerPlayer p, boolean inKur) {
        // Players with no max-health attribute are left unchanged.
        AttributeInstance a = p.getAttribute(Attributes.MAX_HEALTH);
        if (a == null) return;
        AttributeModifier cur = a.getModifier(SOUL_BODY);
        // Outside the realm, only this module's modifier is removed.
        if (!inKur) {
            if (cur != null) a.removeModifier(SOUL_BODY);
            return;
        }
        // модификатор доводит максимум ровно до SOUL_HP
        double without = a.getValue() - (cur == null ? 0 : cur.amount());
        double want = SOUL_HP - without;
        if (cur == null || Math.abs(cur.amount() - want) > 0.01)
            a.addOrUpdateTransientModifier(new AttributeModifier(SOUL_BODY, want, AttributeModifier.Operation.ADD_VALUE));
        // Lowers current health to the new, lower maximum.
        if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
    }

    // ----- события -----

    public static void register() {
        // Non-player entities always die normally.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) ->
                !(entity instanceof ServerPlayer p) || onLethal(p, source));

        // The whole handler does nothing while the realm level does not exist.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            ServerLevel kur = KurRealm.level(server);
            if (kur == null) return;
            boolean gate = false;
            // Works on a snapshot of the player list, so changes to that list during the loop do
            // not affect iteration.
            for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) {
                // Runs for every player every tick, adding the body cap in the realm and removing
                // it elsewhere.
                soulBody(p, p.level() == kur);
                // Reads the raw attachment to skip players with no data or phase FREE, and copies
                // it only when it will be changed.
                CompoundTag d = p.getAttached(DATA);
                if (d == null) continue;
                int ph = d.getIntOr("Phase", FREE);
                if (ph == FREE) continue;
                d = d.copy();
                // A held player outside the realm is pulled back each tick unless the gate is
                // open; leaving with the gate open some other way counts as release and drops the
                // shade reference.
                if (p.level() != kur) {
                    // плен не окончен - тянет назад в Кур
                    if (ph != GATE_OPEN) {
                        toArrival(p, kur);
                        say(p, L.t("*цепи душ тянут тебя назад* Куда собрался? Я тебя не отпускала."));
                    } else {
                        // вышел сам - тень на троне больше не нужна
                        d.putInt("Phase", FREE);
                        d.remove("Shade");
                        save(p, d);
                    }
                    continue;
                }
                switch (ph) {
                    case JUDGEMENT -> tickJudgement(p, kur, d);
                    case PRISON -> tickPrison(p, kur, d);
                    case GATE_OPEN -> {
                        gate = true;
                        if (server.getTickCount() % 400 == 0)
                            p.sendOverlayMessage(Component.literal(
                                    L.t("§bВрата возвращения открыты - на вершине зиккурата, слева от трона")));
                    }
                    default -> {}
                }
                // Saves what tickJudgement or tickPrison changed, before ensureShade reads the
                // data again.
                save(p, d);
                if (server.getTickCount() % 40 == 0) ensureShade(p, kur);
            }
            // The gate stays lit while any player in the realm has it open, and its state is
            // updated every 10 ticks.
            if (server.getTickCount() % 10 == 0) KurRealm.setGate(kur, gate);
        });
    }
}
