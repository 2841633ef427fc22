// Stand-in for the host (Minecraft/Fabric), not the host: per-item cooldowns of a player, in ticks (tick() each player tick).
package net.minecraft.world.item;

import java.util.*;

public class ItemCooldowns {
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(ItemStack s) { return ends.getOrDefault(s.getItem(), 0) > tickCount; }
    public void tick() { tickCount++; ends.values().removeIf(e -> e <= tickCount); }
    public void addCooldown(ItemStack s, int ticks) { ends.put(s.getItem(), tickCount + ticks); }
}
