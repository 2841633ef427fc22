// Stand-in for the host (Minecraft/Fabric), not the host: something that holds/renders an item (a level position).
package net.minecraft.world.entity;

public interface ItemOwner {}
