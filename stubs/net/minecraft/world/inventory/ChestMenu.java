// Stand-in for the host (Minecraft/Fabric), not the host: a chest menu: rows*9 container slots, then the player's 36.
package net.minecraft.world.inventory;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(MenuType<?> type, int id, Inventory inv, Container container, int rows) {
        super(type, id);
        this.container = container;
        this.rows = rows;
        // Minecraft first checks that the container holds at least rows*9 slots and throws if not;
        // this stub makes no such check.
        container.startOpen(inv.player);
        for (int i = 0; i < rows * 9; i++) addSlot(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        addStandardInventorySlots(inv, 8, 31 + rows * 18);
    }
    public static ChestMenu threeRows(int id, Inventory inv, Container c) { return new ChestMenu(MenuType.GENERIC_9x3, id, inv, c, 3); }
    @Override public boolean stillValid(Player p) { return container.stillValid(p); }
    @Override public void removed(Player p) { super.removed(p); container.stopOpen(p); }
    @Override public ItemStack quickMoveStack(Player p, int index) { return moveBetween(index, rows * 9); }
}
