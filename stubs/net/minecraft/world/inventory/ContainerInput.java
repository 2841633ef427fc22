// Stand-in for the host (Minecraft/Fabric), not the host: the kind of a slot click (26.1 name of ClickType).
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, QUICK_MOVE, SWAP, CLONE, THROW, QUICK_CRAFT, PICKUP_ALL }
