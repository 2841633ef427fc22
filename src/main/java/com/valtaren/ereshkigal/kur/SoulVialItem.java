/*
 * An item with no behaviour of its own apart from a three-line tooltip; stacks of it are spawned
 * by the death listener in RitualKnifeItem.register.
 */
package com.valtaren.ereshkigal.kur;

import com.valtaren.L;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Пузырёк с душой, выпадающий при убийстве ритуальным ножом.
 */
public class SoulVialItem extends Item {

    public SoulVialItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
                                TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        builder.accept(Component.literal(L.t("§7Душа, срезанная ритуальным ножом")));
        // The count of 30 is tooltip text only; nothing in this class tracks it.
        builder.accept(Component.literal(L.t("§b30 пузырьков на алтарь Эрешкигаль -")));
        builder.accept(Component.literal(L.t("§bи в следующий раз она тебя отпустит")));
    }
}
