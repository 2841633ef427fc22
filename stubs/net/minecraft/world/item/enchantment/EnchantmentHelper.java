// Stand-in for the host (Minecraft/Fabric), not the host: random table enchanting.
package net.minecraft.world.item.enchantment;

import java.util.*;
import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    /**
     * This ignores item enchantability and enchantment weights and compatibility, which vanilla
     * table enchanting uses. It just draws up to three random fitting enchantments.
     */
    public static ItemStack enchantItem(RandomSource r, ItemStack s, int level, RegistryAccess access, Optional<? extends HolderSet<Enchantment>> set) {
        List<Holder<Enchantment>> pool = new ArrayList<>();
        if (set.isPresent()) set.get().forEach(pool::add);
        else access.<Enchantment>lookupOrThrow(Registries.ENCHANTMENT).holders().forEach(pool::add);
        pool.removeIf(h -> !h.value().canEnchant(s));
        int n = pool.isEmpty() || level <= 0 ? 0 : 1;
        while (n > 0 && n < 3 && r.nextInt(50) <= level) n++;
        for (int i = 0; i < n && !pool.isEmpty(); i++) {
            Holder<Enchantment> h = pool.remove(r.nextInt(pool.size()));
            int max = h.value().getMaxLevel();
            s.enchant(h, Math.max(1, Math.min(max, Math.round(max * Math.min(level, 30) / 30.0F) - r.nextInt(2))));
        }
        return s;
    }
    private EnchantmentHelper() {}
}
