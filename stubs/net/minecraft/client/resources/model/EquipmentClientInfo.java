// Stand-in for the host (Minecraft/Fabric), not the host: equipment layer kinds.
package net.minecraft.client.resources.model;

public class EquipmentClientInfo {
    public enum LayerType { HUMANOID, HUMANOID_LEGGINGS, HORSE_SADDLE }
}
