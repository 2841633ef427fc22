// Stand-in for the host (Minecraft/Fabric), not the host: living state.
package net.minecraft.client.renderer.entity.state;

public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot, yRot, xRot, scale = 1, walkAnimationPos, walkAnimationSpeed;
    public boolean isBaby, hasRedOverlay;
}
