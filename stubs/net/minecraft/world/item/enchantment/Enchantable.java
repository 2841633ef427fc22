// Stand-in for the host (Minecraft/Fabric), not the host: how well an item takes enchantments at a table.
package net.minecraft.world.item.enchantment;

public record Enchantable(int value) {}
