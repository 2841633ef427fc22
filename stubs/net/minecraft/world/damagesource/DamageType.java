// Stand-in for the host (Minecraft/Fabric), not the host: a kind of damage (its message id).
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
