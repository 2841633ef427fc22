// Stand-in for the host (Minecraft/Fabric), not the host: an item worn in an equipment slot.
package net.minecraft.world.item.equipment;

import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot) {}
