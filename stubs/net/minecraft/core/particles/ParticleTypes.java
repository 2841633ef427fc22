// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla particle kinds.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType ANGRY_VILLAGER = reg("angry_villager", new SimpleParticleType(false));
    public static final SimpleParticleType CHERRY_LEAVES = reg("cherry_leaves", new SimpleParticleType(false));
    public static final SimpleParticleType CLOUD = reg("cloud", new SimpleParticleType(false));
    public static final SimpleParticleType CRIT = reg("crit", new SimpleParticleType(false));
    public static final SimpleParticleType ELECTRIC_SPARK = reg("electric_spark", new SimpleParticleType(false));
    public static final SimpleParticleType END_ROD = reg("end_rod", new SimpleParticleType(false));
    public static final SimpleParticleType EXPLOSION = reg("explosion", new SimpleParticleType(false));
    public static final SimpleParticleType FLAME = reg("flame", new SimpleParticleType(false));
    public static final SimpleParticleType HEART = reg("heart", new SimpleParticleType(false));
    public static final SimpleParticleType LAVA = reg("lava", new SimpleParticleType(false));
    public static final SimpleParticleType SCULK_SOUL = reg("sculk_soul", new SimpleParticleType(false));
    public static final SimpleParticleType SOUL = reg("soul", new SimpleParticleType(false));
    public static final SimpleParticleType SOUL_FIRE_FLAME = reg("soul_fire_flame", new SimpleParticleType(false));
    public static final SimpleParticleType TOTEM_OF_UNDYING = reg("totem_of_undying", new SimpleParticleType(false));
    public static final SimpleParticleType WITCH = reg("witch", new SimpleParticleType(false));
    public static final ParticleType<BlockParticleOption> BLOCK = reg("block", new ParticleType<>(false));
    public static final ParticleType<ItemParticleOption> ITEM = reg("item", new ParticleType<>(false));

    private static <T extends ParticleType<?>> T reg(String id, T t) { return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, t); }
    private ParticleTypes() {}
}
