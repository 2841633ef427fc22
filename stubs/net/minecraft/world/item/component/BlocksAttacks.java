// Stand-in for the host (Minecraft/Fabric), not the host: marks an item that blocks attacks while used (a shield).
package net.minecraft.world.item.component;

public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale) {}
