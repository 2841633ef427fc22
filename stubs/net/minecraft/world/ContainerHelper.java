// Stand-in for the host (Minecraft/Fabric), not the host: slot list helpers and their save/load.
package net.minecraft.world;

import com.mojang.serialization.Codec;
import java.util.*;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.*;

public final class ContainerHelper {
    private ContainerHelper() {}

    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && count > 0 ? items.get(slot).split(count) : ItemStack.EMPTY;
    }
    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.EMPTY) : ItemStack.EMPTY;
    }
    private static final Codec<Map<String, ItemStack>> SLOTS = Codec.unboundedMap(Codec.STRING, ItemStack.CODEC);

    public static void saveAllItems(ValueOutput out, NonNullList<ItemStack> items) { saveAllItems(out, items, true); }
    /**
     * Writes a map keyed by the slot index as text, while Minecraft writes a list of stacks that
     * each carry a Slot field, so the saved layouts differ.
     */
    public static void saveAllItems(ValueOutput out, NonNullList<ItemStack> items, boolean saveEmpty) {
        Map<String, ItemStack> m = new LinkedHashMap<>();
        for (int i = 0; i < items.size(); i++) if (!items.get(i).isEmpty()) m.put(String.valueOf(i), items.get(i));
        if (!m.isEmpty() || saveEmpty) out.store("Items", SLOTS, m);
    }
    public static void loadAllItems(ValueInput in, NonNullList<ItemStack> items) {
        in.read("Items", SLOTS).ifPresent(m -> m.forEach((k, v) -> {
            int i = Integer.parseInt(k);
            if (i >= 0 && i < items.size()) items.set(i, v);
        }));
    }
}
