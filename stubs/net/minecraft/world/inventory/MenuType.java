// Stand-in for the host (Minecraft/Fabric), not the host: registered menu types (they tell the client which screen to open).
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = reg("generic_9x1"), GENERIC_9x3 = reg("generic_9x3");
    public static final MenuType<BrewingStandMenu> BREWING_STAND = reg("brewing_stand");

    /**
     * Carries no menu factory, unlike the game's MenuType.
     */
    private static <T extends AbstractContainerMenu> MenuType<T> reg(String id) { return Registry.register(BuiltInRegistries.MENU, id, new MenuType<>()); }
}
