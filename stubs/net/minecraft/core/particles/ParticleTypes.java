// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla particle kinds.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public final class ParticleTypes {
    public static final SimpleParticleType ANGRY_VILLAGER = simple(), CHERRY_LEAVES = simple(), CLOUD = simple(), CRIT = simple(), ELECTRIC_SPARK = simple(), END_ROD = simple(), EXPLOSION = simple(), FLAME = simple(), HEART = simple(), LAVA = simple(),
            SCULK_SOUL = simple(), SOUL = simple(), SOUL_FIRE_FLAME = simple(), TOTEM_OF_UNDYING = simple(), WITCH = simple();
    public static final ParticleType<BlockParticleOption> BLOCK = reg("block", new ParticleType<>(false));
    public static final ParticleType<ItemParticleOption> ITEM = reg("item", new ParticleType<>(false));

    static {
        try {
            for (var f : ParticleTypes.class.getFields()) if (f.get(null) instanceof SimpleParticleType t) reg(f.getName().toLowerCase(), t);
        } catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }

    private static SimpleParticleType simple() { return new SimpleParticleType(false); }
    private static <T extends ParticleType<?>> T reg(String id, T t) { return Registry.register(BuiltInRegistries.PARTICLE_TYPE, id, t); }
    private ParticleTypes() {}
}
