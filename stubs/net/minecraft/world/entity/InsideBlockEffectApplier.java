// Stand-in for the host (Minecraft/Fabric), not the host: collects effects of blocks an entity is inside (plain: none are deferred).
package net.minecraft.world.entity;

public interface InsideBlockEffectApplier {
    InsideBlockEffectApplier NOOP = new InsideBlockEffectApplier() {};
}
