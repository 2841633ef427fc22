/*
 * Builds two nine-slot menus for a tamed Ereshkigal, making items with ProteaMenus.button and
 * routing clicks by slot index through ProteaMenus.ButtonMenu. The command book finds the owner's
 * nearest usable Ereshkigal across all loaded levels. Its slots 2, 4, 5 and 7 are mapped to entity
 * commands, and the screen closes after any handled click. The status window shows health, vessel
 * integrity and pride, and redraws itself after the stay toggle in slot 8. Both menus keep the
 * entity captured when they open, so every click acts on that instance.
 */
package com.valtaren.menu;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.ereshkigal.EreshkigalEntity;
import com.valtaren.ereshkigal.kur.KurPrison;
import com.valtaren.ereshkigal.kur.KurRealm;
import com.valtaren.summon.ServantMemory;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jspecify.annotations.Nullable;

/** Меню Эрешкигаль: книга командных заклинаний и окно состояния. */
public final class EreshkigalMenus {
    private EreshkigalMenus() {}

    /**
     * Turns integrity on a 0 to 1000 scale into a ten-cell bar. For example, 450 gives round(4.5)
     * = 5 filled cells. The colour is red at 100 or below, orange up to 300 and yellow above that.
     */
    private static String bar(int v) {
        int n = Math.round(v * 10f / 1000f);
        String col = v <= 100 ? "§c" : v <= 300 ? "§6" : "§e";
        return col + "■".repeat(n) + "§8" + "■".repeat(10 - n);
    }

    /**
     * All nine slots are cleared first, so a redraw after a toggle leaves no stale items.
     * Integrity is shown as s/10 percent, so 735 is shown as 73%.
     */
    private static void fill(Container box, EreshkigalEntity e) {
        for (int i = 0; i < 9; i++) box.setItem(i, ItemStack.EMPTY);
        int s = e.getIntegrity();
        // Слот 0 — статус (только как инфа, ничего не делает)
        box.setItem(0, ProteaMenus.button(ValtaRen.KUR, 1,
                L.t("§6Эрешкигаль"),
                L.t("§7Здоровье: ") + (int) e.getHealth() + "/" + (int) e.getMaxHealth(),
                L.t("§7Сосуд: ") + (s / 10) + "% " + bar(s),
                L.t("§8Нежить и обитатели Незера тебя не трогают"),
                L.t("§7Самомнение: ") + pride(e)));
        // Слот 4 — глиняный сосуд (только информация)
        box.setItem(4, ProteaMenus.button(Items.CLAY_BALL, 1,
                L.t("§eГлиняный сосуд: ") + (s / 10) + "%",
                L.t("§7Сосуд - не настоящее тело: он изнашивается сам,"),
                L.t("§7от ударов и от каждой выбитой души."),
                L.t("§7Фонари-целители рядом чинят его (лазурит < золото < изумруд),"),
                L.t("§7в Незере он заживает сам."),
                L.t("§c0% - сосуд рассыпется, и она уйдёт в подземный мир")));
        // Слот 8 — поведение
        box.setItem(8, ProteaMenus.button(Items.LEAD, 1,
                e.isStaying() ? L.t("§eСтоит на месте")
                              : L.t("§aИдёт за тобой"),
                L.t("§7(нажми, чтобы переключить)")));
    }

    /**
     * Returns "-" when there is no owner or the level is not a ServerLevel. Stars are min(5,
     * (p+1)/2), so p=3 gives 2 stars and p=9 gives 5. From p=10 up, the extra label is appended.
     */
    private static String pride(EreshkigalEntity e) {
        if (e.getOwnerId() == null || !(e.level() instanceof ServerLevel sl)) return "-";
        int p = ServantMemory.get(sl.getServer(), e.getOwnerId(), "ereshkigal")
                .getIntOr("Pride", 0);
        int stars = Math.min(5, (p + 1) / 2);
        return "§6" + "★".repeat(stars) + "§8" + "★".repeat(5 - stars)
                + (p >= 10 ? L.t(" §c(невыносима)") : "");
    }

    /** Ближайшая ручная Эрешкигаль хозяина (по всем загруженным мирам). */
    public static @Nullable EreshkigalEntity nearest(ServerPlayer p) {
        EreshkigalEntity best = null;
        double bd = Double.MAX_VALUE;
        // Each loaded level is scanned. The filter skips entities that are dead, dormant, shades
        // or owned by someone else.
        for (ServerLevel lvl : p.level().getServer().getAllLevels()) {
            // An entity in another level counts as distance 1E9. Any match in the player's level
            // therefore wins, but a match in another level is still returned when it is the only
            // one.
            for (EreshkigalEntity e : lvl.getEntities(ValtaRen.ERESHKIGAL,
                    x -> x.isAlive() && x.isOwnedBy(p) && !x.isDormant() && !x.isShade())) {
                // Из другого мира — считаем очень далёкой, но всё же доступной
                double d = e.level() == p.level() ? e.distanceTo(p) : 1E9;
                if (d < bd) { bd = d; best = e; }
            }
        }
        return best;
    }

    /** Книга командных заклинаний; в Куре не работает. */
    public static void openCommandMenu(ServerPlayer player) {
        // The book is refused in the Kur realm before any search runs.
        if (KurRealm.isKur(player.level())) {
            KurPrison.say(player, L.t("*смеётся с трона* Книга? Здесь? В Куре приказываю я, мастер. Убери её."));
            return;
        }
        var e = nearest(player);
        if (e == null) {
            player.sendSystemMessage(Component.literal(
                    L.t("§6[Эрешкигаль] Твоей Эрешкигаль нет в загруженных мирах")));
            return;
        }
        // The mark is read once, only to label slot 0. Slot 2 reads it again at click time, so a
        // newer mark is the one used.
        var mark = ProteaMenus.markOf(player);
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            SimpleContainer box = new SimpleContainer(9);
            box.setItem(0, ProteaMenus.button(ValtaRen.ERESHKIGAL_BOOK, 1,
                    L.t("§6Эрешкигаль"),
                    L.t("§7Метка: ") + (mark != null
                            ? mark.getType().getDescription().getString() : L.t("не поставлена")),
                    L.t("§7Метку ставят ударом по мобу этой книгой (или ПКМ по нему).")));
            box.setItem(2, ProteaMenus.button(ValtaRen.KUR, 1,
                    L.t("§cУбей"), L.t("§7Атаковать отмеченного моба")));
            box.setItem(4, ProteaMenus.button(Items.SHIELD, 1,
                    e.isStaying() ? L.t("§eОтпустить (идти за тобой)") : L.t("§eСтой")));
            box.setItem(5, ProteaMenus.button(Items.LEAD, 1,
                    L.t("§aКо мне"), L.t("§7Бросить бой и вернуться")));
            box.setItem(7, ProteaMenus.button(Items.SOUL_LANTERN, 1,
                    L.t("§bПризвать к себе"), L.t("§7Она мгновенно появится рядом с тобой"),
                    L.t("§7(даже из другого мира)")));
            // In the default case the callback returns early, so clicks on slots 0, 1, 3, 6 and 8
            // leave the menu open.
            return new ProteaMenus.ButtonMenu(id, inv, box, (m, sp, slot) -> {
                switch (slot) {
                    case 2 -> {
                        // Only a living target is attacked. With no mark, or a non-living mark,
                        // the player gets a hint instead.
                        Entity t = ProteaMenus.markOf(sp);
                        if (t instanceof LivingEntity le) {
                            e.commandKill(sp, le);
                        } else {
                            sp.sendSystemMessage(Component.literal(
                                    L.t("§6[Эрешкигаль] Сначала поставь метку: ударь моба книгой")));
                        }
                    }
                    case 4 -> e.commandStay(sp);
                    case 5 -> e.commandCome(sp);
                    case 7 -> e.commandTeleport(sp);
                    default -> { return; }
                }
                // Runs only after one of the four command branches.
                sp.closeContainer();
            }, null);
        }, Component.literal(L.t("Книга командных заклинаний Эрешкигаль"))));
    }

    /**
     * Opens the status window for the given entity, which is also passed to the ButtonMenu. The
     * command book passes null there.
     */
    public static void open(ServerPlayer player, EreshkigalEntity e) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            SimpleContainer box = new SimpleContainer(9);
            fill(box, e);
            return new ProteaMenus.ButtonMenu(id, inv, box, (m, sp, slot) -> {
                // Refills the menu's own box after the toggle, so the lead label updates without
                // reopening the menu. Other slots do nothing.
                if (slot == 8) { e.toggleStay(); fill(m.box, e); }
            }, e);
        }, Component.literal(L.t("Эрешкигаль"))));
    }
}
