// Stand-in for the host (Minecraft/Fabric), not the host: registered menu types (the client builds its side from them).
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = reg("generic_9x1", ChestMenu::oneRow), GENERIC_9x3 = reg("generic_9x3", ChestMenu::threeRows);
    public static final MenuType<BrewingStandMenu> BREWING_STAND = reg("brewing_stand", BrewingStandMenu::new);
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }
    public T create(int id, Inventory inv) { return constructor.create(id, inv); }
    private static <T extends AbstractContainerMenu> MenuType<T> reg(String id, MenuSupplier<T> s) {
        return Registry.register(BuiltInRegistries.MENU, Identifier.withDefaultNamespace(id), new MenuType<>(s));
    }
    public interface MenuSupplier<T extends AbstractContainerMenu> { T create(int id, Inventory inv); }
}
