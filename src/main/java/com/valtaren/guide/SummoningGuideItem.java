package com.valtaren.guide;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** Книга-справочник призыва: на клиенте открывает экран (его ставит ValtaRenClient). */
public class SummoningGuideItem extends Item {

    /** Открывает экран справочника; на выделенном сервере ничего не делает. */
    public static Runnable openScreen = () -> {
    };

    public SummoningGuideItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (level.isClientSide()) openScreen.run();
        return InteractionResult.SUCCESS;
    }
}
