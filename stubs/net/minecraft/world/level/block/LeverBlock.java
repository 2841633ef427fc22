// Stand-in for the host (Minecraft/Fabric), not the host: a lever (the mod only tests for it with instanceof).
package net.minecraft.world.level.block;

public class LeverBlock extends FaceAttachedHorizontalDirectionalBlock {
    public LeverBlock(Properties p) { super(p.noCollision()); }
}
