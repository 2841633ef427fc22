// Stand-in for the host (Minecraft/Fabric), not the host: marker of hostile mobs.
package net.minecraft.world.entity.monster;

public interface Enemy {}
