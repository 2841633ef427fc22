package com.valtaren.item;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Сердце Протеи: при употреблении добавляет {@code levels} уровней
 * эффекта {@code minecraft:health_boost}, не выше {@link #MAX_BOOST_AMP}.
 */
public class ProteaHeartItem extends Item {

    /** Длительность буста в тиках (60 секунд) */
    public static final int BOOST_TICKS = 1200;

    /** Потолок усилителя эффекта */
    public static final int MAX_BOOST_AMP = 49;

    private final int levels;

    public ProteaHeartItem(Properties properties, int levels) {
        super(properties);
        this.levels = levels;
    }

    public int levels() {
        return levels;
    }

    @Override
    public ItemStack finishUsingItem(ItemStack itemStack, Level level, LivingEntity entity) {
        if (!level.isClientSide()) {
            // При активном бусте уровни добавляются к текущему усилителю
            MobEffectInstance cur = entity.getEffect(MobEffects.HEALTH_BOOST);
            // Example with levels 2: with no effect, the amplifier is 1 (two levels). With an
            // active amplifier of 1, it becomes 3 (four levels). It is capped at 49, which is
            // fifty levels.
            int amp = Math.min(cur != null ? cur.getAmplifier() + levels : levels - 1,
                    MAX_BOOST_AMP);
            // Duration is reset to BOOST_TICKS on each use and is not added to the time left.
            entity.addEffect(new MobEffectInstance(MobEffects.HEALTH_BOOST,
                    BOOST_TICKS, amp, false, false, true));
        }
        return super.finishUsingItem(itemStack, level, entity);
    }
}
