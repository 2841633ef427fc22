// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla consumable presets.
package net.minecraft.world.item.component;

import net.minecraft.world.item.ItemUseAnimation;

public final class Consumables {
    public static final Consumable DEFAULT_FOOD = new Consumable(1.6F, ItemUseAnimation.EAT), DEFAULT_DRINK = new Consumable(1.6F, ItemUseAnimation.DRINK);
    private Consumables() {}
}
