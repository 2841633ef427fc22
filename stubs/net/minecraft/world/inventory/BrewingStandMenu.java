// Stand-in for the host (Minecraft/Fabric), not the host: the brewing stand menu: 3 bottles, ingredient, fuel (blaze powder), then the player's 36.
package net.minecraft.world.inventory;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.*;

public class BrewingStandMenu extends AbstractContainerMenu {
    private final Container brewingStand;

    public BrewingStandMenu(int id, Inventory inv, Container c, ContainerData data) {
        super(MenuType.BREWING_STAND, id);
        brewingStand = c;
        int[][] xy = {{56, 51}, {79, 58}, {102, 51}, {79, 17}, {17, 17}};
        for (int i = 0; i < 5; i++) {
            int k = i;
            addSlot(new Slot(c, i, xy[i][0], xy[i][1]) {
                // Bottle slots take only potions and glass bottles, not the splash and lingering
                // potions Minecraft allows, and the ingredient slot takes any item rather than
                // only brewing ingredients.
                @Override public boolean mayPlace(ItemStack s) { return k < 3 ? s.is(Items.POTION) || s.is(Items.GLASS_BOTTLE) : k == 3 || s.is(Items.BLAZE_POWDER); }
                @Override public int getMaxStackSize() { return k < 3 ? 1 : 99; }
            });
        }
        addDataSlots(data);
        addStandardInventorySlots(inv, 8, 84);
    }
    @Override public boolean stillValid(Player p) { return brewingStand.stillValid(p); }
    @Override public ItemStack quickMoveStack(Player p, int index) {
        Slot s = slots.get(index);
        ItemStack st = s.getItem(), copy = st.copy();
        boolean ok = !st.isEmpty() && (index < 5 ? moveItemStackTo(st, 5, slots.size(), true)
                : moveItemStackTo(st, 4, 5, false) || moveItemStackTo(st, 0, 3, false) || moveItemStackTo(st, 3, 4, false));
        if (!ok) return ItemStack.EMPTY;
        s.set(st.isEmpty() ? ItemStack.EMPTY : st);
        return copy;
    }
}
