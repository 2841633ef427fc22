/*
 * Builds and drives Frankenstein's nine-slot button menu. openMain wraps a fresh container, filled
 * by fill, in a ProteaMenus.ButtonMenu. Its click handler acts on the clicked slot and refills the
 * same container so the labels show the new state. Slots 2, 6 and 8 unlock at trust 1, 2 and 3;
 * below that, fill shows a barrier, and a click does nothing or gets a refusal line. The brewing
 * and bag slots open separate vanilla menus that work directly on her own containers and data.
 */
package com.valtaren.menu;

import com.valtaren.L;
import com.valtaren.frank.FrankensteinEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

// Frankenstein's button menu (empty-hand click by the owner): status, power,
// stay/follow, and her brewing stand (trust 2) and bag (trust 3).
public final class FrankMenus {

    private FrankMenus() {}

    /**
     * Placeholder for a locked slot: a barrier titled ??? whose line shows the trust needed
     * against the maximum, e.g. locked(2) reads need 2 out of MAX_TRUST.
     */
    private static ItemStack locked(int need) {
        return ProteaMenus.button(Items.BARRIER, 1, "§8???",
                L.t("§7Нужно доверие ") + need + "/" + FrankensteinEntity.MAX_TRUST);
    }

    private static void fill(Container box, FrankensteinEntity f) {
        // The container is reused on every refill, so all nine slots are cleared first; slots 1,
        // 3, 5 and 7 stay empty.
        for (int i = 0; i < 9; i++) box.setItem(i, ItemStack.EMPTY);
        // Trust is read once so that every slot in this refill is judged against the same value.
        int t = f.getTrust();
        // Status slot; boost ticks are divided by 20 into whole seconds, so 130 ticks show 6 sec,
        // and the boost line is an empty string when there is no boost.
        box.setItem(0, ProteaMenus.button(Items.REDSTONE_BLOCK, 1, L.t("§eФранкенштейн"),
                L.t("§7Хозяин: ") + f.getOwnerName(),
                L.t("§7Здоровье: ") + (int) f.getHealth() + "/" + (int) f.getMaxHealth(),
                L.t("§7Доверие: ") + t + "/" + FrankensteinEntity.MAX_TRUST,
                L.t("§7Заряд: ") + f.getCharge() + "/" + FrankensteinEntity.MAX_CHARGE,
                L.t("§7Интеллект: ") + f.getIntellect() + "/" + FrankensteinEntity.MAX_INT,
                L.t("§7Занята: ") + f.jobText(),
                L.t("§7Улучшения: ") + f.upgradesText(),
                f.getBoostTicks() > 0 ? L.t("§6Ускорение: ") + f.getBoostTicks() / 20 + L.t(" сек") : "",
                f.inCombat() ? L.t("§cВ бою") : L.t("§7Спокойна")));
        // Power toggle from trust 1.
        box.setItem(2, t >= 1
                ? ProteaMenus.button(Items.REDSTONE_TORCH, 1,
                f.isPowerOn() ? L.t("§cРедстоун-сигнал: ВКЛ") : L.t("§7Редстоун-сигнал: выкл"),
                L.t("§7Там, где она стоит, горит искра с сигналом 15"),
                L.t("§7(нажми, чтобы переключить)"))
                : locked(1));
        box.setItem(4, ProteaMenus.button(Items.LEAD, 1,
                f.isStaying() ? L.t("§eСтоит на месте") : L.t("§aИдёт за тобой"),
                L.t("§7(нажми, чтобы переключить)")));
        // Brewing stand from trust 2.
        box.setItem(6, t >= 2
                ? ProteaMenus.button(Items.BREWING_STAND, 1, L.t("§dЗельеварка"),
                L.t("§7Варит зелья на её заряде; порошок ифрита - топливо"))
                : locked(2));
        // Bag from trust 3.
        box.setItem(8, t >= 3
                ? ProteaMenus.button(Items.CHEST, 1, L.t("§6Её сумка"),
                L.t("§7Глина, уголь, стержни ифрита, броня, щит, металл"))
                : locked(3));
    }

    public static void openMain(ServerPlayer player, FrankensteinEntity f) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            SimpleContainer box = new SimpleContainer(9);
            fill(box, f);
            return new ProteaMenus.ButtonMenu(id, inv, box, (menu, sp, slot) -> {
                // Trust is read again at click time rather than trusting the button shown, so a
                // change in trust since the menu opened takes effect.
                int t = f.getTrust();
                switch (slot) {
                    // The refill runs even when locked, so the slot always matches current state.
                    case 2 -> { if (t >= 1) f.togglePower(); fill(menu.box, f); }
                    case 4 -> { f.toggleStay(); fill(menu.box, f); }
                    case 6 -> {
                        // Opening another menu replaces this button menu.
                        if (t >= 2) openBrewing(sp, f);
                        else f.grunt(sp, L.t("...нет. *прячет колбы за спину*"));
                    }
                    case 8 -> {
                        if (t >= 3) openBag(sp, f);
                        else f.grunt(sp, L.t("...нет. *прижимает сумку к себе*"));
                    }
                    // Clicks on the status slot and on empty slots do nothing.
                    default -> {}
                }
            }, f);
        }, Component.literal(L.t("Франкенштейн"))));
    }

    /**
     * The menu works on her own brewing container and data, so what is brewing belongs to the
     * entity, not to this menu.
     */
    public static void openBrewing(ServerPlayer player, FrankensteinEntity f) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) ->
                new BrewingStandMenu(id, inv, f.brewContainer(), f.brewData()),
                Component.literal(L.t("Зельеварка Франкенштейн"))));
    }

    /**
     * ChestMenu.threeRows expects the bag container to hold at least 27 slots.
     */
    public static void openBag(ServerPlayer player, FrankensteinEntity f) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) ->
                ChestMenu.threeRows(id, inv, f.bagContainer()),
                Component.literal(L.t("Сумка Франкенштейн"))));
    }
}
