// Stand-in for the host (Minecraft/Fabric), not the host: one slot of a menu over a container slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x, y;

    public Slot(Container container, int slot, int x, int y) { this.container = container; this.slot = slot; this.x = x; this.y = y; }
    public int getContainerSlot() { return slot; }
    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    public void set(ItemStack s) { container.setItem(slot, s); setChanged(); }
    public void setChanged() { container.setChanged(); }
    public boolean mayPlace(ItemStack s) { return container.canPlaceItem(slot, s); }
    public boolean mayPickup(Player p) { return true; }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack s) { return Math.min(getMaxStackSize(), s.getMaxStackSize()); }
    public ItemStack remove(int n) { return container.removeItem(slot, n); }

    public ItemStack safeInsert(ItemStack s, int n) {
        ItemStack cur = getItem();
        int k = Math.min(Math.min(n, s.getCount()), getMaxStackSize(s) - cur.getCount());
        if (s.isEmpty() || !mayPlace(s) || k <= 0) return s;
        if (cur.isEmpty()) set(s.split(k));
        else if (ItemStack.isSameItemSameComponents(cur, s)) { s.shrink(k); cur.grow(k); set(cur); }
        return s;
    }
    public ItemStack safeInsert(ItemStack s) { return safeInsert(s, s.getCount()); }
}
