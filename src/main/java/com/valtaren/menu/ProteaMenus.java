/*
 * Runs two chest-style button menus for the player's ValtaRenEntity mobs: one for taking hearts
 * out as items, and one for issuing kill, stay and run orders. It also keeps one mark target per
 * player. Each opener fills a fresh 9-slot container and gives ButtonMenu a handler lambda, which
 * receives the slot of each plain click on a non-empty button. The heart menu redraws itself after
 * every take, while the command menu closes after a command. The static maps MARKS and LAST_OPEN,
 * keyed by player UUID, persist across calls, and tickMarks prunes MARKS and draws a particle over
 * each live target.
 */
package com.valtaren.menu;

import com.valtaren.ValtaRen;
import com.valtaren.L;
import com.valtaren.entity.ValtaRenEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemLore;

import org.jspecify.annotations.Nullable;

/**
 * Меню-кнопки Кингпротеи: меню сердец и меню команд.
 *
 * Меню — это 9 кнопок-предметов в сундуке, без текстовых команд.
 */
public final class ProteaMenus {

    /**
     * The private constructor blocks instantiation; every member of the class is static.
     */
    private ProteaMenus() {}

    /** Метки игроков: UUID игрока -> UUID помеченной цели. */
    public static final Map<UUID, UUID> MARKS = new HashMap<>();

    // ================================================================
    //  Общий контейнер меню: 9 слотов-кнопок
    // ================================================================

    @FunctionalInterface
    interface ClickHandler {
        /**
         * The handler gets the menu itself so it can rewrite menu.box. From clicked, slot is
         * always 0..8 and the slot is never empty.
         */
        void onClick(ButtonMenu menu, ServerPlayer player, int slot);
    }

    /** «Сундук» на 9 кнопок. Не позволяет ничего класть/забирать. */
    static class ButtonMenu extends ChestMenu {
        final ClickHandler handler;
        /**
         * When null, stillValid keeps the menu open no matter where the player goes.
         */
        final @Nullable Entity anchor;
        /**
         * This is the same container given to super, kept so handlers can redraw buttons in place.
         */
        final Container box;

        ButtonMenu(int id, Inventory inv, Container box, ClickHandler h, @Nullable Entity anchor) {
            // One row of GENERIC_9x1 means box must hold at least 9 slots. Indices 0..8 are the
            // buttons, and the player's inventory slots follow.
            super(MenuType.GENERIC_9x1, id, inv, box, 1);
            this.box = box;
            this.handler = h;
            this.anchor = anchor;
        }

        /**
         * Super is never called, so no click moves an item. Only a plain PICKUP on one of the 9
         * button slots reaches the handler; shift-clicks, swaps and clicks in the player inventory
         * do nothing.
         */
        @Override public void clicked(int slotIndex, int buttonNum, ContainerInput input, Player player) {
            if (player instanceof ServerPlayer sp) {
                if (slotIndex >= 0 && slotIndex < 9 && input == ContainerInput.PICKUP) {
                    if (!box.getItem(slotIndex).isEmpty()) {
                        handler.onClick(this, sp, slotIndex);
                    }
                }
            }
            // Пересылаем клиенту состояние меню, чтобы отменить его собственную обработку клика.
            sendAllDataToRemote();
        }

        /**
         * Returning EMPTY makes shift-click transfers move nothing.
         */
        @Override public ItemStack quickMoveStack(Player player, int index) { return ItemStack.EMPTY; }

        @Override public boolean stillValid(Player player) {
            if (anchor == null) return true;
            // The menu closes once the anchor dies, is in another level, or is at least its width
            // plus 12 blocks away. For example, a mob 2 wide allows less than 14 blocks.
            return anchor.isAlive() && anchor.level() == player.level()
                    && anchor.distanceTo(player) < anchor.getBbWidth() + 12;
        }
    }

    /** Создаёт кнопку-предмет с именем и лором. */
    static ItemStack button(Item item, int count, String name, String... lore) {
        // The count is clamped to 1..64, so option 256 shows a stack of 64 and 0 shows 1. The
        // amount actually taken comes from the options list, not from this count.
        ItemStack s = new ItemStack(item, Math.max(1, Math.min(64, count)));
        s.set(DataComponents.CUSTOM_NAME, Component.literal(name));
        // Lore is attached only when at least one line is passed.
        if (lore.length > 0) {
            List<Component> lines = new ArrayList<>();
            for (String l : lore) lines.add(Component.literal(l));
            s.set(DataComponents.LORE, new ItemLore(lines));
        }
        return s;
    }

    // ================================================================
    //  1) Меню сердец
    // ================================================================

    private static final int[] HEART_OPTIONS = {1, 5, 10, 64, 256};
    /**
     * Game time of each player's last accepted menu open. Both menus share it, so opening one
     * blocks the other for 10 ticks.
     */
    private static final java.util.Map<java.util.UUID, Long> LAST_OPEN = new java.util.HashMap<>();

    /** Анти-спам: открытие меню не чаще раз в 10 тиков (≈0.5 с) на игрока. */
    private static boolean debounce(ServerPlayer player) {
        long now = player.level().getGameTime();
        Long last = LAST_OPEN.get(player.getUUID());
        // A rejected attempt does not update the stored time, so spamming does not extend the
        // wait. With last=100, time 105 is refused and time 110 is accepted.
        if (last != null && now - last < 10) return false;
        LAST_OPEN.put(player.getUUID(), now);
        return true;
    }

    /** Предлагаемые варианты вынуть сердец: только те, на которые хватает. */
    private static java.util.List<Integer> heartOptions(int hearts) {
        // Keeps the options the count can cover. With 12 hearts this gives [1, 5, 10]; with 0 or
        // fewer it gives an empty list.
        java.util.List<Integer> opts = new ArrayList<>();
        for (int n : HEART_OPTIONS) if (n <= hearts) opts.add(n);
        if (opts.isEmpty() && hearts > 0) opts.add(hearts);
        return opts;
    }

    /** Перерисовывает кнопки меню сердец под актуальное кол-во сердец. */
    private static void fillHeartMenu(Container box, ValtaRenEntity protea) {
        // All slots are cleared first so buttons left over from a larger previous count vanish on
        // redraw.
        for (int i = 0; i < 9; i++) box.setItem(i, ItemStack.EMPTY);

        int hearts = protea.getHearts();
        box.setItem(0, button(ValtaRenEntity.tierItem(hearts), 1,
                L.t("§dСердец внутри: ") + hearts,
                "§7(" + ValtaRenEntity.tierName(hearts) + ")",
                L.t("§7Забрав их, ты уменьшишь Протею.")));

        java.util.List<Integer> opts = heartOptions(hearts);
        // With no hearts, only the info button and a barrier in slot 4 remain. A click on the
        // barrier finds no option and does nothing.
        if (opts.isEmpty()) {
            box.setItem(4, button(Items.BARRIER, 1, L.t("§7Пусто")));
            return;
        }
        // Options fill slots from 2 upward, so five options use slots 2..6. The click handler maps
        // slot minus 2 back to the option index.
        int slot = 2;
        for (int n : opts) {
            box.setItem(slot++, button(ValtaRenEntity.tierItem(hearts), n,
                    L.t("§aЗабрать ") + n));
        }
    }

    /** Открывает меню сердец (вызывать на стороне сервера). */
    public static void openHeartMenu(ServerPlayer player, ValtaRenEntity protea) {
        if (!debounce(player)) return;
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            // Each open builds its own container, so two players never share buttons.
            SimpleContainer box = new SimpleContainer(9);

            fillHeartMenu(box, protea);

            // Passing protea as the anchor closes the menu when that mob dies or the player walks
            // away.
            return new ButtonMenu(id, inv, box, (menu, sp, slot) -> {
                // Options are recomputed from the current heart count at click time. This matches
                // the drawn layout because the box is redrawn after every take: at 12 hearts, slot
                // 4 gives index 2 and takes 10, then the redraw at 2 hearts shows only [1] in slot
                // 2.
                java.util.List<Integer> opts = heartOptions(protea.getHearts());
                int idx = slot - 2;
                if (idx >= 0 && idx < opts.size()) {
                    takeHearts(sp, protea, opts.get(idx));
                    // Меню остаётся открытым — перерисовываем кнопки под новое число.
                    fillHeartMenu(menu.box, protea);
                }
            }, protea);
        }, Component.literal(L.t("Сердца Кингпротеи"))));
    }

    private static void takeHearts(ServerPlayer player, ValtaRenEntity protea, int want) {
        int current = protea.getHearts();
        // The request is clamped to what the mob holds. A non-positive result returns before
        // anything changes.
        int n = Math.min(want, current);
        if (n <= 0) return;
        // The item type is chosen from the count before removal, so the tier matches what the mob
        // held.
        Item tier = ValtaRenEntity.tierItem(current);
        protea.setHearts(current - n);

        int remaining = n;
        // Items are handed out in stacks of at most 64. Taking 256 from 300 gives four stacks of
        // 64 and leaves 44.
        while (remaining > 0) {
            int chunk = Math.min(64, remaining);
            ItemStack stack = new ItemStack(tier, chunk);
            player.getInventory().add(stack);
            // Inventory.add shrinks the stack by what it stored. Anything left is dropped as an
            // item at the player's feet.
            if (!stack.isEmpty()) {
                player.level().addFreshEntity(new ItemEntity(player.level(),
                        player.getX(), player.getY(), player.getZ(), stack));
            }
            remaining -= chunk;
        }
        player.sendSystemMessage(Component.literal(
                L.t("§dТы вынул сердец: ") + n + L.t(". Осталось у Протеи: ") + (current - n)));
    }

    // ================================================================
    //  2) Меню команд и метки
    // ================================================================

    /** Все Протеи игрока в его мире. */
    public static List<ValtaRenEntity> ownedProteas(ServerPlayer player) {
        List<ValtaRenEntity> res = new ArrayList<>();
        // Only mobs in the player's current level are searched, so mobs in other dimensions are
        // not included.
        for (ValtaRenEntity e : player.level().getEntities(ValtaRen.KING_PROTEA, x -> x.isOwnedBy(player))) {
            res.add(e);
        }
        return res;
    }

    /** Текущая метка игрока (или null, если нет/умерла/вышла из мира). */
    public static @Nullable Entity markOf(ServerPlayer player) {
        UUID id = MARKS.get(player.getUUID());
        if (id == null) return null;
        // The UUID is looked up in the player's current level. A target in another dimension
        // therefore reads as no mark, and tickMarks, which looks it up the same way, removes the
        // entry.
        Entity e = player.level().getEntity(id);
        return (e == null || !e.isAlive()) ? null : e;
    }

    /** Ставит метку на живую цель, кроме игроков и Протей. */
    public static void markTarget(ServerPlayer player, Entity t) {
        // Only living mobs that are neither players nor ValtaRenEntity can be marked.
        if (t instanceof ValtaRenEntity || t instanceof Player || !(t instanceof LivingEntity)) return;
        // Если метка уже стоит на этом мобе - не ставим заново и не проигрываем звук
        if (t.getUUID().equals(MARKS.get(player.getUUID()))) return;
        // Each player has one mark, and a new mark replaces the old one.
        MARKS.put(player.getUUID(), t.getUUID());
        ValtaRenEntity.actionBar(player, L.t("§c[Метка] ") + t.getType().getDescription().getString());
        // A null player argument plays the sound for everyone nearby, including the marker.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.6f, 1.0f);
    }

    /**
     * This is true only if every mob stays and has no pending command. An empty list gives true,
     * but both callers return before that case.
     */
    private static boolean allStaying(List<ValtaRenEntity> list) {
        for (ValtaRenEntity e : list) {
            if (!(e.isStaying() && e.getCmd() == null)) return false;
        }
        return true;
    }

    /** Открывает меню команд. */
    public static void openCommandMenu(ServerPlayer player) {
        if (!debounce(player)) return;
        List<ValtaRenEntity> list = ownedProteas(player);
        if (list.isEmpty()) {
            player.sendSystemMessage(Component.literal(L.t("§e[Протея] У тебя нет Кингпротеи в этом мире")));
            return;
        }
        // The mark and the stay state are read once at open. The labels do not update while the
        // menu stays open.
        Entity mark = markOf(player);
        boolean release = allStaying(list);

        player.openMenu(new SimpleMenuProvider((id, inv, p) -> {
            SimpleContainer box = new SimpleContainer(9);

            // The status line shows only the first mob found, even when the player owns several.
            box.setItem(0, button(Items.BOOK, 1,
                    L.t("§dПротея: ") + list.get(0).statusText(),
                    L.t("§7Метка: ") + (mark != null ? mark.getType().getDescription().getString() : L.t("не поставлена")),
                    L.t("§7Метку ставят ударом по мобу книгой (или ПКМ по нему).")));

            box.setItem(2, button(Items.IRON_SWORD, 1, L.t("§cУбей")));
            box.setItem(4, button(Items.SHIELD, 1,
                    release ? L.t("§eСтой (отпустить)") : L.t("§eСтой")));
            box.setItem(6, button(Items.FEATHER, 1, L.t("§bБеги")));

            // With a null anchor, distance and death checks never close this menu.
            return new ButtonMenu(id, inv, box, (menu, sp, slot) -> {
                switch (slot) {
                    case 2 -> cmdKill(sp);
                    case 4 -> cmdStay(sp);
                    case 6 -> cmdRun(sp);
                    // Clicking the info book returns before closeContainer, so the menu stays
                    // open; the three commands close it.
                    default -> { return; }
                }
                sp.closeContainer();
            }, null);
        }, Component.literal(L.t("Книга командных заклинаний"))));
    }

    /** Убей: все Протеи игрока атакуют текущую метку. */
    public static void cmdKill(ServerPlayer player) {
        List<ValtaRenEntity> list = ownedProteas(player);
        if (list.isEmpty()) return;
        Entity t = markOf(player);
        if (t == null) {
            player.sendSystemMessage(Component.literal(
                    L.t("§e[Протея] Сначала поставь метку: ударь моба книгой или нажми на него ею")));
            return;
        }
        // Every owned mob receives the same target UUID.
        for (ValtaRenEntity e : list) e.commandKill(t.getUUID());
        ValtaRenEntity.actionBar(player, L.t("§cПротея идёт убивать"));
    }

    /** Стой: переключает Стой/Идти за мной. */
    public static void cmdStay(ServerPlayer player) {
        List<ValtaRenEntity> list = ownedProteas(player);
        if (list.isEmpty()) return;
        // The toggle works like this: if all mobs are idle and staying, all are released. If even
        // one follows or is busy, all cancel their commands and stay.
        boolean release = allStaying(list);
        for (ValtaRenEntity e : list) {
            e.cancelCmd();
            e.setStay(!release);  // release=true => больше не стоим; иначе стоим
        }
        ValtaRenEntity.actionBar(player, release ? L.t("§dПротея снова идёт за тобой") : L.t("§dПротея замерла на месте"));
    }

    /** Беги: ближайшая Протея хватает игрока и бежит. */
    public static void cmdRun(ServerPlayer player) {
        ValtaRenEntity best = null;
        double bd = Double.MAX_VALUE;
        // The nearest owned mob is found by a linear scan. If none exist, best stays null and
        // nothing happens.
        for (ValtaRenEntity e : ownedProteas(player)) {
            double d = e.distanceTo(player);
            if (d < bd) { bd = d; best = e; }
        }
        if (best == null) return;
        // Схватить можно только в пределах 16 блоков плюс половина ширины Протеи.
        if (bd > 16.0f + best.getBbWidth() / 2.0f) {
            player.sendSystemMessage(Component.literal(L.t("§e[Протея] Слишком далеко, чтобы схватить тебя")));
            return;
        }
        // Only the nearest mob runs; the others are left alone.
        best.commandRun(player);
        ValtaRenEntity.actionBar(player, L.t("§dПротея хватает тебя и бежит"));
    }

    // ================================================================
    //  Метки
    // ================================================================

    /**
     * Удаляет метки вышедших игроков и мёртвых или пропавших целей,
     * а над живыми целями показывает частицу.
     */
    public static void tickMarks(net.minecraft.server.MinecraftServer server) {
        // A single removeIf pass both prunes entries and draws particles. Entries are dropped when
        // the player is offline or the target is missing or dead in the player's current level.
        MARKS.entrySet().removeIf(en -> {
            ServerPlayer p = server.getPlayerList().getPlayer(en.getKey());
            if (p == null) return true;
            Entity t = p.level().getEntity(en.getValue());
            if (t == null || !t.isAlive()) return true;
            // Частица ANGRY_VILLAGER над головой цели
            ((net.minecraft.server.level.ServerLevel) t.level()).sendParticles(
                    net.minecraft.core.particles.ParticleTypes.ANGRY_VILLAGER,
                    t.getX(), t.getEyeY() + 0.6, t.getZ(),
                    1, 0, 0, 0, 0);
            // Keeping the entry means its particle is drawn again on the next call.
            return false;
        });
    }
}
