// Stand-in for the host (Minecraft/Fabric), not the host: a menu: slots, the carried stack, clicks, data; "sending" records a snapshot.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jspecify.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final @Nullable MenuType<?> menuType;
    protected final List<ContainerData> data = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    public final List<ItemStack> remoteSlots = new ArrayList<>();

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }
    /**
     * A menu built without a type gives null here, where Minecraft throws
     * UnsupportedOperationException.
     */
    public MenuType<?> getType() { return menuType; }
    protected Slot addSlot(Slot s) { s.index = slots.size(); slots.add(s); return s; }
    protected void addDataSlots(ContainerData d) { data.add(d); }
    protected void addStandardInventorySlots(Container inv, int left, int top) {
        for (int i = 0; i < 36; i++) addSlot(new Slot(inv, (i + 9) % 36, left + i % 9 * 18, top + i / 9 * 18 + (i >= 27 ? 4 : 0)));
    }
    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack s) { carried = s; }
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);
    public void sendAllDataToRemote() { remoteSlots.clear(); for (Slot s : slots) remoteSlots.add(s.getItem().copy()); }

    /**
     * Only quick-move and pickup clicks on a real slot do anything here; other click kinds and
     * clicks outside the slots, which Minecraft uses for swapping, throwing, cloning and dragging,
     * are ignored.
     */
    public void clicked(int slotIndex, int button, ContainerInput input, Player player) {
        if (slotIndex < 0 || slotIndex >= slots.size()) return;
        Slot s = slots.get(slotIndex);
        if (input == ContainerInput.QUICK_MOVE) {
            if (!s.mayPickup(player)) return;
            ItemStack r = quickMoveStack(player, slotIndex);
            while (!r.isEmpty() && ItemStack.isSameItem(s.getItem(), r)) r = quickMoveStack(player, slotIndex);
        } else if (input == ContainerInput.PICKUP) {
            ItemStack in = s.getItem();
            if (in.isEmpty()) {
                if (!carried.isEmpty()) carried = s.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (s.mayPickup(player)) {
                if (carried.isEmpty()) carried = s.remove(button == 0 ? in.getCount() : (in.getCount() + 1) / 2);
                else if (ItemStack.isSameItemSameComponents(in, carried)) carried = s.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                else if (s.mayPlace(carried) && carried.getCount() <= s.getMaxStackSize(carried)) { s.set(carried); carried = in; }
            }
            s.setChanged();
        }
    }
    public void removed(Player player) {
        if (!carried.isEmpty()) player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2; pass++) for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
            Slot s = slots.get(reverse ? end - 1 - k : start + k);
            if (pass == 0 ? ItemStack.isSameItemSameComponents(s.getItem(), stack) && !s.getItem().isEmpty() : s.getItem().isEmpty()) s.safeInsert(stack);
        }
        return stack.getCount() != before;
    }
    protected ItemStack moveBetween(int index, int n) {
        Slot s = slots.get(index);
        if (!s.hasItem()) return ItemStack.EMPTY;
        ItemStack st = s.getItem(), copy = st.copy();
        if (index < n ? !moveItemStackTo(st, n, slots.size(), true) : !moveItemStackTo(st, 0, n, false)) return ItemStack.EMPTY;
        s.set(st.isEmpty() ? ItemStack.EMPTY : st);
        return copy;
    }
}
