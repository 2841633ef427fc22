// Stand-in for the host (Minecraft/Fabric), not the host: the built-in registries; vanilla constant classes are loaded on first lookup.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import java.util.HashMap;
import java.util.Map;

public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new HashMap<>();
    public static final Registry<Item> ITEM = make(Registries.ITEM);
    public static final Registry<Block> BLOCK = make(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = make(Registries.ENTITY_TYPE);
    public static final Registry<Fluid> FLUID = make(Registries.FLUID);
    public static final Registry<MobEffect> MOB_EFFECT = make(Registries.MOB_EFFECT);
    public static final Registry<SoundEvent> SOUND_EVENT = make(Registries.SOUND_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = make(Registries.PARTICLE_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = make(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MenuType<?>> MENU = make(Registries.MENU);
    public static final Registry<Potion> POTION = make(Registries.POTION);
    public static final Registry<Attribute> ATTRIBUTE = make(Registries.ATTRIBUTE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = make(Registries.DATA_COMPONENT_TYPE);
    private static boolean booted;

    private static <T> Registry<T> make(ResourceKey<Registry<T>> key) {
        Registry<T> r = new MappedRegistry<>(key);
        ALL.put(key, r);
        return r;
    }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) ALL.get(key); }

    /** Loads the vanilla constant classes (their static init registers the entries). */
    public static void bootStrap() {
        if (booted) return;
        booted = true;
        // Only loads the constant classes. The game's bootStrap also freezes the registries
        // afterwards, and nothing here freezes them.
        for (String c : new String[]{"sounds.SoundEvents", "core.particles.ParticleTypes", "core.component.DataComponents",
                "world.level.material.Fluids", "world.level.block.Blocks", "world.item.Items", "world.level.block.entity.BlockEntityType",
                "world.effect.MobEffects", "world.item.alchemy.Potions", "world.entity.ai.attributes.Attributes",
                "world.entity.EntityTypes", "world.inventory.MenuType"}) {
            try {
                Class.forName("net.minecraft." + c, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
            }
        }
    }
    private BuiltInRegistries() {}
}
