// Stand-in for the host (Minecraft/Fabric), not the host: item rarity (name colour).
package net.minecraft.world.item;

public enum Rarity { COMMON, UNCOMMON, RARE, EPIC }
