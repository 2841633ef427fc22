// Stand-in for the host (Minecraft/Fabric), not the host: a player's 36 main slots (0-8 hotbar), armour 36-39 (feet..head) and offhand 40.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final Player player;
    private final ItemStack[] items = new ItemStack[41];
    private int selected;

    public Inventory(Player player) { this.player = player; Arrays.fill(items, ItemStack.EMPTY); }

    /** The slot that holds an equipment slot's item, or -1. */
    public int slot(EquipmentSlot s) {
        return switch (s) { case MAINHAND -> selected; case FEET -> 36; case LEGS -> 37; case CHEST -> 38; case HEAD -> 39; case OFFHAND -> 40; default -> -1; };
    }
    public void setSelectedSlot(int i) { if (i >= 0 && i < 9) selected = i; }
    @Override public int getContainerSize() { return items.length; }
    @Override public boolean isEmpty() { for (ItemStack s : items) if (!s.isEmpty()) return false; return true; }
    @Override public ItemStack getItem(int i) { return i >= 0 && i < items.length ? items[i] : ItemStack.EMPTY; }
    @Override public void setItem(int i, ItemStack s) { if (i >= 0 && i < items.length) items[i] = s; }
    @Override public ItemStack removeItem(int i, int n) {
        ItemStack s = getItem(i);
        if (s.isEmpty() || n <= 0) return ItemStack.EMPTY;
        ItemStack r = s.split(n);
        if (s.isEmpty()) items[i] = ItemStack.EMPTY;
        return r;
    }
    @Override public ItemStack removeItemNoUpdate(int i) { ItemStack s = getItem(i); setItem(i, ItemStack.EMPTY); return s; }
    /**
     * Does nothing here; the game increments a change counter on each call.
     */
    @Override public void setChanged() {}
    @Override public boolean stillValid(Player p) { return p == player && player.isAlive(); }
    @Override public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }

    /** Fills matching stacks (selected slot first), then empty main slots; the stack shrinks by what fit. True if all fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < 36 && !stack.isEmpty(); i++) {
                // The offhand is never topped up here; the game fills the selected slot, then the
                // offhand, before the other main slots.
                int k = pass == 1 ? i : i == 0 ? selected : i == selected ? 0 : i;
                ItemStack s = items[k];
                if (pass == 0 && !s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                    int n = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                    if (n > 0) { s.grow(n); stack.shrink(n); }
                } else if (pass == 1 && s.isEmpty()) items[k] = stack.split(stack.getMaxStackSize());
            }
        return stack.isEmpty();
    }
    public void placeItemBackInInventory(ItemStack stack) { if (!add(stack)) player.drop(stack, false); }
    public boolean contains(ItemStack stack) {
        for (ItemStack s : items) if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) return true;
        return false;
    }
    public void dropAll() { for (int i = 0; i < items.length; i++) { player.drop(items[i], true); items[i] = ItemStack.EMPTY; } }
    public void replaceWith(Inventory o) { System.arraycopy(o.items, 0, items, 0, items.length); selected = o.selected; }
}
