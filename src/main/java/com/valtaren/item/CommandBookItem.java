/*
 * Item whose use, with either hand, passes the server player to the menu opener it was built with;
 * ValtaRen builds three books from this class with different openers. On the client nothing is
 * opened, but use still reports SUCCESS.
 */
package com.valtaren.item;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Книга командных заклинаний: ПКМ в воздух открывает на сервере меню команд своего Слуги. */
public class CommandBookItem extends Item {

    private final Consumer<ServerPlayer> openMenu;

    public CommandBookItem(Properties properties, Consumer<ServerPlayer> openMenu) {
        super(properties);
        this.openMenu = openMenu;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (player instanceof ServerPlayer sp) openMenu.accept(sp);
        return InteractionResult.SUCCESS;
    }
}
