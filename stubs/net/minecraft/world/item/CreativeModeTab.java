// Stand-in for the host (Minecraft/Fabric), not the host: a creative inventory tab (only its registry type is needed).
package net.minecraft.world.item;

public class CreativeModeTab {}
