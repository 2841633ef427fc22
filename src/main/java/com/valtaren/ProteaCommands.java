/*
 * Registers four Brigadier command trees (valtaren, frankenstein, medusa and ereshkigal), each
 * gated to gamemaster permission, through Fabric's command registration callback. Most subcommands
 * gather every loaded entity of one kind across all server levels, then either apply one setter to
 * each or print one chat line per entity, and return how many entities they touched. The valtaren
 * tree also writes the static fastMode and aiEnabled fields on ProteaEvents, which are shared
 * global state rather than per-entity settings. Every tree gets its own forget node from one
 * shared helper, keyed by a different servant name, and the ereshkigal tree nests a kur subtree
 * that acts on the calling player through KurPrison and KurRealm.
 */
package com.valtaren;

import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ereshkigal.EreshkigalEntity;
import com.valtaren.ereshkigal.kur.KurPrison;
import com.valtaren.ereshkigal.kur.KurRealm;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.medusa.MedusaEntity;
import com.valtaren.summon.ServantMemory;
import com.valtaren.world.Planet;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Debug and admin commands for the mod. Most operations are bulk commands
 * over all loaded characters.
 *
 * Every top-level group requires gamemaster permission level.
 *
 *   /valtaren ...    – King Protea.
 *   /frankenstein ...  – Frankenstein.
 *   /medusa ...        – Medusa.
 *   /ereshkigal ...    – Ereshkigal and the Kur prison.
 */
public final class ProteaCommands {
    /**
     * Only static members exist here, so the constructor is private and the class is never
     * instantiated.
     */
    private ProteaCommands() {}

    /**
     * Builds nothing by itself; it adds one listener, and the trees are built inside the lambda
     * each time the server fires the command registration event.
     */
    public static void register() {
        // The build context and the environment selection are not used, so every tree is
        // registered in every environment.
        CommandRegistrationCallback.EVENT.register((dispatcher, ctx, selection) -> {
            // /valtaren — commands acting on every loaded King Protea.
            LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("valtaren");
            // Setting the requirement on the root node covers every child node, so a source below
            // gamemaster level can neither see nor run any /valtaren subcommand.
            root.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));

            // /valtaren grow — instantly advance growth for everyone (debug).
            root.then(Commands.literal("grow")
                    .executes(c -> {
                        // The list holds every Protea that ValtaRenEntity.all returns for the
                        // whole server, so one call affects all levels at once.
                        List<ValtaRenEntity> list = all(c);
                        // The game time is read once from the command source's level and passed to
                        // every Protea, including Proteas in other levels.
                        long now = c.getSource().getLevel().getGameTime();
                        for (ValtaRenEntity e : list) e.grow(now);
                        say(c, L.t("§d[Protea] Выросло Протей: ") + list.size());
                        // The result is the number of Proteas grown, so it is 0 when none are
                        // loaded, which execute store or conditional checks read as failure.
                        return list.size();
                    })
            );

            // /valtaren fast on|off  and  /valtaren ai on|off — debug toggles.
            root.then(Commands.literal("fast")
                    .then(Commands.literal("on").executes(c -> setFast(c, true))
                    ).then(Commands.literal("off").executes(c -> setFast(c, false)))
            );
            root.then(Commands.literal("ai")
                    .then(Commands.literal("on").executes(c -> setAi(c, true))
                    ).then(Commands.literal("off").executes(c -> setAi(c, false)))
            );

            // /valtaren set <hearts> — set the heart level.
            root.then(Commands.literal("set")
                    .then(Commands.argument("hearts", IntegerArgumentType.integer(0))
                            .executes(c -> {
                                // The parser accepts any value of 0 or more; no upper bound is
                                // applied here, so a value above MAX_HEARTS reaches setHearts
                                // exactly as typed.
                                int n = IntegerArgumentType.getInteger(c, "hearts");
                                List<ValtaRenEntity> list = all(c);
                                for (ValtaRenEntity e : list) e.setHearts(n);
                                say(c, L.t("§d[Protea] Сердец выставлено: ") + n + L.t(" (Протей: ") + list.size() + ")");
                                return list.size();
                            })
                    )
            );

            // /valtaren feed <points> — add food points; positive or negative.
            root.then(Commands.literal("feed")
                    .then(Commands.argument("points", IntegerArgumentType.integer())
                            .executes(c -> {
                                int n = IntegerArgumentType.getInteger(c, "points");
                                List<ValtaRenEntity> list = all(c);
                                // The same signed amount goes to each Protea; for example, feed -5
                                // calls addFoodPoints(-5) on every one.
                                for (ValtaRenEntity e : list) e.addFoodPoints(n);
                                say(c, L.t("§d[Protea] Очков еды добавлено: ") + n);
                                return list.size();
                            })
                    )
            );

            // /valtaren claim — re-own the nearest Protea in the player's level.
            root.then(Commands.literal("claim")
                    .executes(c -> {
                        // getPlayer returns null for non-player sources such as the console or a
                        // command block, which is why the null check follows instead of an
                        // exception.
                        ServerPlayer src = c.getSource().getPlayer();
                        if (src == null) {
                            c.getSource().sendFailure(Component.literal(L.t("Команду должен выполнить игрок")));
                            return 0;
                        }
                        ValtaRenEntity best = null;
                        // Starting at Double.MAX_VALUE means the first Protea found in the
                        // player's level always becomes the initial candidate.
                        double bd = Double.MAX_VALUE;
                        for (ValtaRenEntity e : all(c)) {
                            // Level objects are compared by reference, so Proteas in other
                            // dimensions are skipped, because a distance between two levels has no
                            // meaning.
                            if (e.level() != src.level()) continue;
                            double d = e.distanceTo(src);
                            // The comparison is strict, so when two Proteas are the same distance
                            // away, the one that comes earlier in all() keeps the claim.
                            if (d < bd) {
                                bd = d;
                                best = e;
                            }
                        }
                        // best stays null only when no Protea is in the player's level; there is
                        // no distance cap, so a Protea any distance away in the same level still
                        // qualifies.
                        if (best == null) {
                            say(c, L.t("§e[Protea] Рядом нет Протеи"));
                            return 0;
                        }
                        // The previous owner is simply replaced; there is no check on who owned it
                        // before.
                        best.setOwner(src);
                        say(c, L.t("§d[Protea] Новый хозяин: ") + src.getName().getString());
                        return 1;
                    })
            );

            // /valtaren info — debug dump for each loaded Protea.
            root.then(Commands.literal("info")
                    .executes(c -> {
                        List<ValtaRenEntity> list = all(c);
                        if (list.isEmpty()) {
                            say(c, L.t("§e[Protea] Нет загруженных Протей"));
                            return 0;
                        }
                        long now = c.getSource().getLevel().getGameTime();
                        for (ValtaRenEntity e : list) {
                            // Ticks become seconds at 20 per second, with integer division
                            // truncating: nextGrowth 1000 and now 950 give 50/20 = 2. An overdue
                            // timer, such as 900 - 950 = -50, gives -2, which Math.max clamps to
                            // 0.
                            long left = Math.max(0, (e.getNextGrowth() - now) / 20);
                            say(c, L.t("§d[Protea] Хозяин: ") + e.getOwnerName()
                                    + L.t(", сердец: ") + e.getHearts() + "/" + ValtaRenEntity.MAX_HEARTS
                                    + L.t(", ростов: ") + e.getGrowths()
                                    + L.t(", до роста ~") + left
                                    + L.t(" сек, еда: ") + e.getFood() + "/" + e.foodNeed()
                                    + L.t(", доверие: ") + e.getTrust()
                                    + L.t(", кольцо: ") + (e.isMarried() ? L.t("да") : L.t("нет"))
                                    + L.t(", здоровье: ") + (int) e.getHealth() + "/" + (int) e.getMaxHealth()
                                    + L.t(", урон: ") + String.format("%.0f", e.attackDamage())
                                    + L.t(", масштаб: ") + String.format("%.1f", e.getProteaScale()));
                        }
                        // Returns the number of Proteas reported, matching the other bulk
                        // commands.
                        return list.size();
                    })
            );

            // /valtaren planet — teleport the player onto the planet's surface at their X/Z.
            root.then(Commands.literal("planet")
                    .executes(c -> {
                        ServerPlayer src = c.getSource().getPlayer();
                        if (src == null) return 0;
                        // Uses the player's current block X and Z; the result is 1 only when
                        // teleportToSurface returns non-null, and a non-player source returns 0
                        // with no message.
                        return Planet.teleportToSurface(src, src.getBlockX(), src.getBlockZ()) != null ? 1 : 0;
                    })
            );

            // The key "protea" selects which servant memory the shared forget node erases.
            root.then(forget("protea"));

            // dispatcher.register builds the node tree from the builder at this moment, so every
            // subcommand must already be attached to root before this call.
            dispatcher.register(root);

            // /frankenstein — commands acting on every loaded Frankenstein.
            LiteralArgumentBuilder<CommandSourceStack> fr = Commands.literal("frankenstein");
            // The same gamemaster requirement as /valtaren, applied on this group's own root node.
            fr.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));

            // /frankenstein info — trust, charge, intellect, job, health, attack interval.
            fr.then(Commands.literal("info")
                    .executes(c -> {
                        // franks collects Frankensteins by entity type from every level; only
                        // entities in loaded chunks are found.
                        List<FrankensteinEntity> list = franks(c);
                        if (list.isEmpty()) {
                            say(c, L.t("§e[Frank] Нет загруженных Франкенштейн"));
                            return 0;
                        }
                        for (FrankensteinEntity f : list) {
                            say(c, L.t("§e[Frank] Хозяин: ") + f.getOwnerName()
                                    + L.t(", доверие: ") + f.getTrust()
                                    + L.t("/3, заряд: ") + f.getCharge()
                                    + L.t(", интеллект: ") + f.getIntellect() + "/" + FrankensteinEntity.MAX_INT
                                    + L.t(", занята: ") + f.jobText()
                                    + L.t(", здоровье: ") + (int) f.getHealth() + "/" + (int) f.getMaxHealth()
                                    + L.t(", удар раз в ") + String.format("%.2f", f.attackInterval() / 20.0)
                                    + L.t(" сек"));
                        }
                        return list.size();
                    })
            );

            // /frankenstein trust <n> — set the trust level, 0..3.
            fr.then(Commands.literal("trust")
                    .then(Commands.argument("n", IntegerArgumentType.integer(0, FrankensteinEntity.MAX_TRUST))
                            .executes(c -> {
                                // Brigadier rejects values outside 0..MAX_TRUST while parsing, so
                                // execution only ever sees a value in range.
                                int n = IntegerArgumentType.getInteger(c, "n");
                                List<FrankensteinEntity> list = franks(c);
                                for (FrankensteinEntity f : list) f.setTrust(n);
                                say(c, L.t("§e[Frank] Доверие выставлено: ") + n);
                                return list.size();
                            })
                    )
            );

            // /frankenstein int <n> — set the intellect level, 0..60.
            fr.then(Commands.literal("int")
                    .then(Commands.argument("n", IntegerArgumentType.integer(0, FrankensteinEntity.MAX_INT))
                            .executes(c -> {
                                // The parser bounds the value to 0..MAX_INT before this runs, so
                                // setIntellect receives only in-range values from this command.
                                int n = IntegerArgumentType.getInteger(c, "n");
                                List<FrankensteinEntity> list = franks(c);
                                for (FrankensteinEntity f : list) f.setIntellect(n);
                                say(c, L.t("§e[Frank] Интеллект выставлен: ") + n);
                                return list.size();
                            })
                    )
            );

            // /frankenstein charge <n> — set the charge, 0..100 points.
            fr.then(Commands.literal("charge")
                    .then(Commands.argument("n", IntegerArgumentType.integer(0, FrankensteinEntity.MAX_CHARGE))
                            .executes(c -> {
                                // The parser bounds the value to 0..MAX_CHARGE, and every loaded
                                // Frankenstein gets the same charge.
                                int n = IntegerArgumentType.getInteger(c, "n");
                                List<FrankensteinEntity> list = franks(c);
                                for (FrankensteinEntity f : list) f.setCharge(n);
                                say(c, L.t("§e[Frank] Заряд выставлен: ") + n);
                                return list.size();
                            })
                    )
            );

            // The key "frank" passed to the shared forget helper.
            fr.then(forget("frank"));

            // Registered only after info, trust, int, charge and forget have all been attached.
            dispatcher.register(fr);

            // /medusa — commands acting on every loaded MedusaEntity.
            LiteralArgumentBuilder<CommandSourceStack> md = Commands.literal("medusa");
            md.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));

            // /medusa info — trust, health, chains, eyes, grudge.
            md.then(Commands.literal("info")
                    .executes(c -> {
                        // medusas gathers loaded Medusas from every level in the order the server
                        // lists its levels.
                        List<MedusaEntity> list = medusas(c);
                        if (list.isEmpty()) {
                            say(c, L.t("§5[Медуза] Нет загруженных Медуз"));
                            return 0;
                        }
                        for (MedusaEntity m : list) {
                            // The grudge suffix is added only when hasGrudge is true, and the
                            // blindfold note sits inside that branch, so it never appears for a
                            // Medusa without a grudge.
                            say(c, L.t("§5[Медуза] Хозяин: ") + m.getOwnerName()
                                    + L.t(", доверие: ") + m.getTrust()
                                    + L.t("/100, здоровье: ") + (int) m.getHealth() + "/" + (int) m.getMaxHealth()
                                    + L.t(", цепи: ") + (m.hasChains() ? L.t("у неё") : L.t("нет"))
                                    + L.t(", глаза: ") + m.strainText()
                                    + (m.hasGrudge()
                                    ? L.t(", §4убита хозяином: ") + m.getOwnerKills() + L.t(" раз")
                                    + (m.isBlindfoldLost() ? L.t(", повязка у него") : "") : ""));
                        }
                        return list.size();
                    })
            );

            // /medusa trust <n> — set the trust level, -100..100.
            md.then(Commands.literal("trust")
                    .then(Commands.argument("n", IntegerArgumentType.integer(-100, 100))
                            .executes(c -> {
                                // The parser enforces -100..100, so negative trust is a valid
                                // input here, unlike the other trust commands.
                                int n = IntegerArgumentType.getInteger(c, "n");
                                List<MedusaEntity> list = medusas(c);
                                for (MedusaEntity m : list) m.setTrust(n);
                                say(c, L.t("§5[Медуза] Доверие выставлено: ") + n);
                                return list.size();
                            })
                    )
            );

            // /medusa gorgon — instantly cast the Gorgon ability (debug).
            md.then(Commands.literal("gorgon")
                    .executes(c -> {
                        List<MedusaEntity> list = medusas(c);
                        // Passes the caller, which is null when the command runs from the console
                        // or a command block; every Medusa gets the same argument, and no chat
                        // reply is sent.
                        for (MedusaEntity m : list) m.castGorgon(c.getSource().getPlayer());
                        return list.size();
                    })
            );

            // The key "medusa" passed to the shared forget helper.
            md.then(forget("medusa"));

            dispatcher.register(md);

            // /ereshkigal — commands acting on every loaded Ereshkigal.
            LiteralArgumentBuilder<CommandSourceStack> er = Commands.literal("ereshkigal");
            // The gate on er also covers the kur subtree, because kur is attached as a child of er
            // further down.
            er.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));

            er.then(Commands.literal("info").executes(c -> {
                List<EreshkigalEntity> list = ereshkigals(c);
                if (list.isEmpty()) {
                    say(c, L.t("§6[Эрешкигаль] Нет загруженных Эрешкигаль"));
                    return 0;
                }
                for (EreshkigalEntity e : list) {
                    // The empty-vessel tag is added only for dormant entities; integrity is shown
                    // against MAX_INTEGRITY.
                    say(c, L.t("§6[Эрешкигаль] Хозяин: ") + e.getOwnerName()
                            + (e.isDormant() ? L.t(" (пустой сосуд)") : "")
                            + L.t(", сосуд: ") + e.getIntegrity() + "/" + EreshkigalEntity.MAX_INTEGRITY
                            + L.t(", здоровье: ") + (int) e.getHealth() + "/" + (int) e.getMaxHealth());
                }
                return list.size();
            }));
            // The parser bounds integrity to 0..MAX_INTEGRITY, and every loaded Ereshkigal
            // receives the same value.
            er.then(Commands.literal("integrity")
                    .then(Commands.argument("n", IntegerArgumentType.integer(0, EreshkigalEntity.MAX_INTEGRITY))
                            .executes(c -> {
                                int n = IntegerArgumentType.getInteger(c, "n");
                                List<EreshkigalEntity> list = ereshkigals(c);
                                for (EreshkigalEntity e : list) e.setIntegrity(n);
                                say(c, L.t("§6[Эрешкигаль] Прочность сосуда выставлена: ") + n);
                                return list.size();
                            }))
            );
            // The key "ereshkigal" passed to the shared forget helper.
            er.then(forget("ereshkigal"));

            // /ereshkigal kur — debug commands for the Kur prison, acting on the calling player.
            LiteralArgumentBuilder<CommandSourceStack> kur = Commands.literal("kur");
            // kur has no requires of its own and relies on the gate on er; each kur command acts
            // only on the player who runs it.
            kur.then(Commands.literal("status").executes(c -> {
                // getPlayerOrException throws a command exception for non-player sources, which
                // Brigadier reports as a failure, unlike the null checks used elsewhere.
                ServerPlayer p = c.getSource().getPlayerOrException();
                c.getSource().sendSuccess(() -> Component.literal(KurPrison.status(p)), false);
                return 1;
            }));
            kur.then(Commands.literal("capture").executes(c -> {
                KurPrison.capture(c.getSource().getPlayerOrException());
                return 1;
            }));
            kur.then(Commands.literal("release").executes(c -> {
                KurPrison.release(c.getSource().getPlayerOrException());
                return 1;
            }));
            kur.then(Commands.literal("skip").executes(c -> {
                KurPrison.skipSentence(c.getSource().getPlayerOrException());
                // The confirmation is sent once skipSentence returns without throwing.
                c.getSource().sendSuccess(() -> Component.literal(L.t("§6[Кур] Заточение почти закончилось")), false);
                return 1;
            }));
            kur.then(Commands.literal("pay").executes(c -> {
                KurPrison.setPaid(c.getSource().getPlayerOrException());
                c.getSource().sendSuccess(() -> Component.literal(L.t("§6[Кур] 30 душ засчитаны")), false);
                return 1;
            }));
            kur.then(Commands.literal("escape").executes(c -> {
                ServerPlayer p = c.getSource().getPlayerOrException();
                // KurRealm.level can return null, and the short-circuit && then skips startRattle
                // so it is never called with a null level.
                ServerLevel lvl = KurRealm.level(p.level().getServer());
                boolean ok = lvl != null && KurRealm.startRattle(lvl, p);
                // ok is computed before the lambda so it is effectively final and can be captured;
                // the command still returns 1 when ok is false.
                c.getSource().sendSuccess(() -> Component.literal(ok
                        ? L.t("§6[Кур] Клетка задрожала")
                        : L.t("§c[Кур] Нет подходящей клетки")), false);
                return 1;
            }));
            kur.then(Commands.literal("repair").executes(c -> {
                ServerLevel lvl = KurRealm.level(c.getSource().getServer());
                // When the realm level is null, n is 0 and the same message reports zero souls.
                int n = lvl == null ? 0 : KurRealm.repair(lvl);
                c.getSource().sendSuccess(() -> Component.literal(L.t("§6[Кур] Душ возвращено в клетки: ") + n), false);
                return 1;
            }));
            // kur is attached before er is registered, so it is included when the tree is built.
            er.then(kur);

            dispatcher.register(er);
        });
    }

    /** /<servant> forget — erases the player's memory of that servant so it can be summoned again as if for the first time. */
    private static LiteralArgumentBuilder<CommandSourceStack> forget(String kind) {
        // A new node is built on each call, because the same node cannot belong to several trees;
        // kind selects which servant memory is erased for the caller's UUID, and a non-player
        // source gets 0 and no message.
        return Commands.literal("forget").executes(c -> {
            ServerPlayer p = c.getSource().getPlayer();
            if (p == null) return 0;
            ServantMemory.forget(c.getSource().getServer(), p.getUUID(), kind);
            say(c, L.t("§7Память о Слуге стёрта. Её можно призвать заново, как в первый раз."));
            return 1;
        });
    }

    /** All loaded Frankensteins across all worlds. */
    private static List<FrankensteinEntity> franks(CommandContext<CommandSourceStack> c) {
        // Each level contributes its loaded entities of this type; the always-true predicate keeps
        // all of them, and the results are appended in level order.
        List<FrankensteinEntity> res = new ArrayList<>();
        for (ServerLevel l : c.getSource().getServer().getAllLevels()) {
            res.addAll(l.getEntities(ValtaRen.FRANKENSTEIN, x -> true));
        }
        return res;
    }

    /** All loaded Ereshkigals across all worlds. */
    private static List<EreshkigalEntity> ereshkigals(CommandContext<CommandSourceStack> c) {
        // Same collection pattern as franks, keyed by the ERESHKIGAL entity type.
        List<EreshkigalEntity> res = new ArrayList<>();
        for (ServerLevel l : c.getSource().getServer().getAllLevels()) {
            res.addAll(l.getEntities(ValtaRen.ERESHKIGAL, x -> true));
        }
        return res;
    }

    /** All loaded Medusas across all worlds. */
    private static List<MedusaEntity> medusas(CommandContext<CommandSourceStack> c) {
        // Same collection pattern as franks, keyed by the MEDUSA entity type.
        List<MedusaEntity> res = new ArrayList<>();
        for (ServerLevel l : c.getSource().getServer().getAllLevels()) {
            res.addAll(l.getEntities(ValtaRen.MEDUSA, x -> true));
        }
        return res;
    }

    /**
     * Unlike the type-scan helpers, Proteas are looked up through ValtaRenEntity.all with the
     * server passed in.
     */
    private static List<ValtaRenEntity> all(CommandContext<CommandSourceStack> c) {
        return ValtaRenEntity.all(c.getSource().getServer());
    }

    private static void say(CommandContext<CommandSourceStack> c, String text) {
        // Passing false means the message goes only to the source and is not echoed to other
        // operators; the supplier builds the component only when it is needed.
        c.getSource().sendSuccess(() -> Component.literal(text), false);
    }

    /** Toggles fast-growth mode and restarts every Protea's growth timer. */
    private static int setFast(CommandContext<CommandSourceStack> c, boolean on) {
        // fastMode is a static field, so the toggle applies to every Protea at once, not to a
        // single entity.
        ProteaEvents.fastMode = on;
        long now = c.getSource().getLevel().getGameTime();
        // Every loaded Protea restarts its timer from the current game time, so none keeps a
        // deadline set under the previous mode; the command returns 1 however many were reset.
        for (ValtaRenEntity e : all(c)) e.resetGrowthTimer(now);
        say(c, L.t("§d[Protea] Быстрый рост: ") + (on ? L.t("ВКЛ (каждые 10 сек)") : L.t("выкл")));
        return 1;
    }

    /** Global AI toggle. */
    private static int setAi(CommandContext<CommandSourceStack> c, boolean on) {
        // aiEnabled is a global static flag; unlike setFast, no per-entity state is touched, and
        // the result is always 1.
        ProteaEvents.aiEnabled = on;
        say(c, L.t("§d[Protea] ИИ: ") + (on ? L.t("ВКЛ") : L.t("выкл")));
        return 1;
    }
}
