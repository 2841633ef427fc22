// Stand-in for the host (Minecraft/Fabric), not the host: options of a particle to spawn.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
