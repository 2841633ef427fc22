// Stand-in for the host (Minecraft/Fabric), not the host: main arm of a humanoid.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT; public HumanoidArm getOpposite() { return this == LEFT ? RIGHT : LEFT; } }
