// Stand-in for the host (Minecraft/Fabric), not the host: a particle showing an item.
package net.minecraft.core.particles;

import net.minecraft.world.item.Item;

public record ItemParticleOption(ParticleType<ItemParticleOption> type, Item item) implements ParticleOptions {
    @Override public ParticleType<ItemParticleOption> getType() { return type; }
}
