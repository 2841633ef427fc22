// Stand-in for the host (Minecraft/Fabric), not the host: the player's own menu: 36 inventory slots, armour (head..feet), offhand.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inv, boolean active, Player owner) {
        super(null, 0);
        // Unlike Minecraft's menu, there are no crafting slots and the 36 inventory slots come
        // first, so slot indices differ.
        addStandardInventorySlots(inv, 8, 84);
        for (int i = 0; i < 5; i++) addSlot(new Slot(inv, i == 4 ? 40 : 39 - i, i == 4 ? 77 : 8, i == 4 ? 62 : 8 + i * 18));
    }
    @Override public boolean stillValid(Player p) { return true; }
    @Override public ItemStack quickMoveStack(Player p, int index) {
        Slot s = slots.get(index);
        ItemStack st = s.getItem(), copy = st.copy();
        if (st.isEmpty() || !(index < 27 ? moveItemStackTo(st, 27, 36, false) : moveItemStackTo(st, 0, index < 36 ? 27 : 36, false))) return ItemStack.EMPTY;
        s.set(st.isEmpty() ? ItemStack.EMPTY : st);
        return copy;
    }
}
