// Stand-in for the host (Minecraft/Fabric), not the host: data shared by a group spawned together.
package net.minecraft.world.entity;

public interface SpawnGroupData {}
