// Stand-in for the host (Minecraft/Fabric), not the host: the animation while an item is used.
package net.minecraft.world.item;

public enum ItemUseAnimation { NONE, EAT, DRINK, BLOCK }
