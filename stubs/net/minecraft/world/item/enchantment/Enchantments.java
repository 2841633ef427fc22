// Stand-in for the host (Minecraft/Fabric), not the host: vanilla enchantment keys; bootstrap() fills the data-driven enchantment registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.world.item.enchantment.Enchantment.Kind;

/**
 * Only two keys are declared and eight enchantments registered, none with effects, whereas vanilla
 * defines many more.
 */
public class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection"), POWER = key("power");
    private static final Object[][] VANILLA = {{"protection", 4, Kind.ARMOR}, {"thorns", 3, Kind.ARMOR}, {"sharpness", 5, Kind.MELEE},
            {"knockback", 2, Kind.MELEE}, {"fire_aspect", 2, Kind.MELEE}, {"unbreaking", 3, Kind.DURABILITY}, {"power", 5, Kind.BOW}, {"flame", 1, Kind.BOW}};

    static { bootstrap(RegistryAccess.INSTANCE.lookupOrThrow(Registries.ENCHANTMENT)); }

    private static ResourceKey<Enchantment> key(String id) { return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(id)); }
    public static void bootstrap(Registry<Enchantment> reg) {
        for (Object[] v : VANILLA) if (!reg.containsKey(key((String) v[0])))
            Registry.register(reg, key((String) v[0]), new Enchantment(Component.translatable("enchantment.minecraft." + v[0]), (Integer) v[1], (Kind) v[2]));
    }
}
