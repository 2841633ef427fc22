// Stand-in for the host (Minecraft/Fabric), not the host: horse coat colours.
package net.minecraft.world.entity.animal.equine;

public enum Variant { WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN }
