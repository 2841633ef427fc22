/*
 * Builds nine-slot button screens for a player's Medusa and passes each click on to the entity.
 * openCommandMenu finds the owner's nearest living Medusa and offers the kill, stay, come and
 * Gorgon orders. openMain shows her status and toggles, and openWeapons lists the player's
 * weapons. Each screen fills a SimpleContainer and wraps it in ProteaMenus.ButtonMenu with a
 * slot-click callback. A click that keeps the screen open refills that same container, and trust
 * thresholds from MedusaEntity decide whether a slot shows its real button or a barrier.
 */
package com.valtaren.menu;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.medusa.MedusaEntity;

import java.util.ArrayList;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

import org.jspecify.annotations.Nullable;

// Three navigable screens of the Medusa (main / weapon picker / command
// menu); all the numbered buttons live here. The entity drives behaviour.
public final class MedusaMenus {

    private MedusaMenus() {}

    /**
     * Draws t/10 pink squares and the rest grey, so t=37 gives 3 pink and 7 grey. The t/10 count
     * must stay within 0 to 10, because String.repeat rejects a negative count.
     */
    private static String bar(int t) {
        int n = t / 10;
        return "§d" + "■".repeat(n) + "§8" + "■".repeat(10 - n);
    }

    /**
     * Placeholder that takes the place of any button whose trust threshold is not yet met.
     */
    private static ItemStack locked() {
        return ProteaMenus.button(Items.BARRIER, 1, "§8???", L.t("§7Она тебе этого пока не доверяет."));
    }

    /**
     * Clears all nine slots first, so a refill after a click leaves no stale icons; slots 1, 5 and
     * 7 stay empty on this screen.
     */
    private static void fill(Container box, MedusaEntity m) {
        for (int i = 0; i < 9; i++) box.setItem(i, ItemStack.EMPTY);
        int t = m.getTrust();
        box.setItem(0, ProteaMenus.button(Items.ENDER_EYE, 1, L.t("§5Медуза"),
                L.t("§7Здоровье: ") + (int) m.getHealth() + "/" + (int) m.getMaxHealth(),
                L.t("§7Оружие: ") + (m.getMainHandItem().isEmpty() ? L.t("руки") : m.getMainHandItem().getHoverName().getString()),
                L.t("§8Приказы - книгой приказов Медузы")));
        // Only the label depends on trust here; a click on slot 2 always calls giveChainsTo and
        // lets the entity decide.
        if (m.hasChains()) {
            box.setItem(2, ProteaMenus.button(ValtaRen.MEDUSA_CHAINS, 1,
                    t >= MedusaEntity.TRUST_CHAINS ? L.t("§eЗабрать её цепи") : L.t("§8Её цепи (она не отдаст их тебе)"),
                    L.t("§7Взамен можно дать ей меч или топор (кнопка рядом)"),
                    L.t("§7Вернуть цепи - ПКМ по ней цепями"),
                    L.t("§d Зачаруешь цепи и вернёшь - она будет рада")));
        } else {
            // No chains on her means the player holds them, so slot 2 becomes a hint about handing
            // them back.
            box.setItem(2, ProteaMenus.button(Items.IRON_SWORD, 1, L.t("§7Цепи у тебя"),
                    L.t("§7Вернуть - ПКМ по ней цепями")));
        }
        box.setItem(3, ProteaMenus.button(Items.IRON_SWORD, 1, L.t("§6Дать оружие"),
                L.t("§7Выбрать меч или топор из твоего инвентаря"),
                m.hasChains() ? L.t("§7(взамен она отдаст тебе цепи - если доверяет)")
                        : L.t("§7Сейчас у неё: ") + (m.getMainHandItem().isEmpty() ? L.t("ничего")
                        : m.getMainHandItem().getHoverName().getString())));
        // Below TRUST_GORGON the slot shows the barrier, but the click handler still calls
        // commandGorgon for slot 4.
        box.setItem(4, t >= MedusaEntity.TRUST_GORGON
                ? ProteaMenus.button(Items.ENDER_EYE, 1, L.t("§5§lПроклятие Горгоны"),
                L.t("§7Глаза: ") + m.strainText(),
                L.t("§7Все мобы в 16 блоках, кого она видит (кроме твоих питомцев):"),
                L.t("§7 без магии - сразу в камень"), L.t("§7 ведьма, эндермен, ифрит, призыватель... - замедление раз в 2 сек, на 3-м уровне камень"),
                L.t("§7 железный голем, разоритель, страж, хранитель - камень на 5-м уровне"),
                L.t("§7 магия 9+ (Иссушитель, дракон) - только замедление"),
                L.t("§7Глаза открыты, пока есть опасность (до 16 сек)"),
                L.t("§cЧастые приказы утомляют её глаза"))
                : locked());
        box.setItem(6, t >= MedusaEntity.TRUST_PEGASUS
                ? ProteaMenus.button(Items.FEATHER, 1, L.t("§fПегас"),
                L.t("§7Позвать (или отпустить) её крылатого коня"),
                L.t("§7ПКМ - сесть, полёт - вперёд + взгляд"))
                : locked());
        box.setItem(8, ProteaMenus.button(Items.LEAD, 1,
                m.isStaying() ? L.t("§eСтоит на месте") : L.t("§aИдёт за тобой"),
                L.t("§7(нажми, чтобы переключить)")));
    }

    /**
     * Scans only the player's current level and keeps the closest match. On equal distances the
     * strict < keeps the first one found, and the method returns null when no living owned Medusa
     * exists.
     */
    public static @Nullable MedusaEntity nearest(ServerPlayer p) {
        MedusaEntity best = null;
        double bd = Double.MAX_VALUE;
        for (MedusaEntity m : p.level().getEntities(ValtaRen.MEDUSA,
                x -> x.isAlive() && x.isOwnedBy(p))) {
            double d = m.distanceTo(p);
            if (d < bd) { bd = d; best = m; }
        }
        return best;
    }

    public static void openCommandMenu(ServerPlayer player) {
        MedusaEntity m = nearest(player);
        if (m == null) {
            player.sendSystemMessage(Component.literal(L.t("§5[Медуза] У тебя нет Медузы в этом мире")));
            return;
        }
        // Captured once when the menu opens, so the slot-0 label is a snapshot; the kill handler
        // reads the mark again at click time.
        Entity mark = ProteaMenus.markOf(player);
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            SimpleContainer box = new SimpleContainer(9);
            box.setItem(0, ProteaMenus.button(ValtaRen.MEDUSA_BOOK, 1, L.t("§5Медуза"),
                    L.t("§7Метка: ") + (mark != null ? mark.getType().getDescription().getString() : L.t("не поставлена")),
                    L.t("§7Метку ставят ударом по мобу этой книгой (или ПКМ по нему).")));
            box.setItem(2, ProteaMenus.button(Items.IRON_SWORD, 1, L.t("§cУбей"),
                    L.t("§7Атаковать отмеченного моба")));
            box.setItem(4, ProteaMenus.button(Items.SHIELD, 1,
                    m.isStaying() ? L.t("§eОтпустить (идти за тобой)") : L.t("§eСтой")));
            box.setItem(5, ProteaMenus.button(Items.LEAD, 1, L.t("§aКо мне"),
                    L.t("§7Бросить бой и вернуться")));
            box.setItem(7, m.getTrust() >= MedusaEntity.TRUST_GORGON
                    ? ProteaMenus.button(Items.ENDER_EYE, 1, L.t("§5§lПроклятие Горгоны"),
                    L.t("§7Глаза: ") + m.strainText())
                    : locked());
            // Slots 2, 4, 5 and 7 act and then close the screen, while any other slot returns
            // early and leaves it open.
            return new ProteaMenus.ButtonMenu(id, inv, box, (menu, sp, slot) -> {
                switch (slot) {
                    case 2 -> {
                        Entity t = ProteaMenus.markOf(sp);
                        // Only a living mark can be attacked; a missing or non-living mark gets
                        // the hint instead.
                        if (t instanceof LivingEntity le) m.commandKill(sp, le);
                        else sp.sendSystemMessage(Component.literal(L.t("§5[Медуза] Сначала поставь метку: ударь моба книгой")));
                    }
                    case 4 -> m.commandStay(sp);
                    case 5 -> m.commandCome(sp);
                    case 7 -> m.commandGorgon(sp);
                    default -> { return; }
                }
                sp.closeContainer();
            }, null);
        }, Component.literal(L.t("Книга приказов Медузы"))));
    }

    public static void openWeapons(ServerPlayer player, MedusaEntity m) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            SimpleContainer box = new SimpleContainer(9);
            int[] map = new int[9]; // screen slot -> inventory slot (-1 = none)
            fillWeapons(box, map, player, m);
            return new ProteaMenus.ButtonMenu(id, inv, box, (menu, sp, slot) -> {
                // Slot 8 either takes her weapon back and then refills, or reopens the main screen
                // when returnWeaponTo reports that nothing was taken.
                if (slot == 8) {
                    if (!m.returnWeaponTo(sp)) { openMain(sp, m); return; } // nothing taken back: go back
                } else if (map[slot] >= 0) m.takeWeaponFrom(sp, map[slot]);
                // Rebuilds the list from the clicking player's inventory, because handing over a
                // weapon changes which inventory slots hold weapons.
                fillWeapons(menu.box, map, sp, m);
            }, m);
        }, Component.literal(L.t("Какое оружие дать Медузе?"))));
    }

    private static void fillWeapons(Container box, int[] map, ServerPlayer p, MedusaEntity m) {
        // Resets map together with the icons, so an index from an earlier fill cannot send a click
        // to the wrong inventory slot.
        for (int i = 0; i < 9; i++) { box.setItem(i, ItemStack.EMPTY); map[i] = -1; }
        Inventory inv = p.getInventory();
        int n = 0;
        // Stops after eight weapons to keep slot 8 free. For example, weapons in inventory slots 0
        // and 5 map screen slot 0 to 0 and screen slot 1 to 5.
        for (int i = 0; i < inv.getContainerSize() && n < 8; i++) {
            ItemStack st = inv.getItem(i);
            if (MedusaEntity.isWeapon(st)) {
                // The icon is a one-count copy with added lore; the real stack stays in the
                // inventory until takeWeaponFrom acts on its index.
                ItemStack icon = st.copyWithCount(1);
                ArrayList<Component> lore = new ArrayList<>();
                lore.add(Component.literal(L.t("§aНажми - отдать ей")));
                icon.set(DataComponents.LORE, new ItemLore(lore));
                box.setItem(n, icon);
                map[n] = i;
                n++;
            }
        }
        // The barrier sits in slot 0 while map[0] stays -1, so clicking it is ignored.
        if (n == 0) box.setItem(0, ProteaMenus.button(Items.BARRIER, 1, L.t("§8Нет оружия"),
                L.t("§7В инвентаре нет мечей или топоров")));
        ItemStack cur = m.getMainHandItem();
        // A back arrow shows when she holds nothing or still has her chains; otherwise slot 8
        // shows her weapon as a take-back button.
        if (cur.isEmpty() || m.hasChains()) {
            box.setItem(8, ProteaMenus.button(Items.ARROW, 1, L.t("§7Назад")));
        } else {
            box.setItem(8, ProteaMenus.button(cur.getItem(), 1, L.t("§eЗабрать её оружие"),
                    L.t("§7Сейчас у неё: ") + cur.getHoverName().getString()));
        }
    }

    public static void openMain(ServerPlayer player, MedusaEntity m) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            SimpleContainer box = new SimpleContainer(9);
            fill(box, m);
            return new ProteaMenus.ButtonMenu(id, inv, box, (menu, sp, slot) -> {
                switch (slot) {
                    // Refills so the chain button matches her new state.
                    case 2 -> { m.giveChainsTo(sp); fill(menu.box, m); }
                    // Opening the weapon screen replaces this one; this menu is not refilled.
                    case 3 -> openWeapons(sp, m);
                    case 4 -> {
                        // Closes only when commandGorgon returns true; otherwise it refills, for
                        // example to update the eye strain text.
                        if (m.commandGorgon(sp)) sp.closeContainer();
                        else fill(menu.box, m);
                    }
                    case 6 -> { m.callPegasus(sp); sp.closeContainer(); }
                    // Refills after toggling so that the slot-8 label flips between staying and
                    // following.
                    case 8 -> { m.toggleStay(); fill(menu.box, m); }
                    default -> {}
                }
            }, m);
        }, Component.literal(L.t("Медуза"))));
    }
}
