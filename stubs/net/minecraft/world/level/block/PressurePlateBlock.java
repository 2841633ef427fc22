// Stand-in for the host (Minecraft/Fabric), not the host: a pressure plate (the mod only tests for it with instanceof).
package net.minecraft.world.level.block;

public class PressurePlateBlock extends Block {
    public PressurePlateBlock(Properties p) { super(p.noCollision()); }
}
