// Stand-in for the host (Minecraft/Fabric), not the host: submit() runs the game steps.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import java.util.*;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.*;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import org.jspecify.annotations.Nullable;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>>
        extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected M model;
    protected final List<RenderLayer<S, M>> layers = new ArrayList<>();

    public LivingEntityRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    protected final boolean addLayer(RenderLayer<S, M> layer) { return layers.add(layer); }
    @Override public M getModel() { return model; }
    public abstract Identifier getTextureLocation(S state);

    @Override
    public void extractRenderState(T e, S s, float pt) {
        super.extractRenderState(e, s, pt);
        s.bodyRot = e.yBodyRot;
        s.yRot = e.getYHeadRot() - e.yBodyRot;
        s.xRot = e.getXRot();
        s.scale = e.getScale();
        s.isBaby = e.isBaby();
        s.walkAnimationPos = e.walkAnimation.position(pt);
        s.walkAnimationSpeed = e.walkAnimation.speed(pt);
        s.hasRedOverlay = e.hurtTime > 0 || e.deathTime > 0;
    }

    @Override
    public void submit(S s, PoseStack pose, SubmitNodeCollector c, CameraRenderState camera) {
        pose.pushPose();
        pose.scale(s.scale, s.scale, s.scale);
        // Only the body yaw is applied; the game also turns dying, sleeping and upside-down
        // entities.
        setupRotations(s, pose, s.bodyRot, s.scale);
        pose.scale(-1, -1, 1);
        scale(s, pose);
        pose.translate(0, -1.501f, 0);
        // Transparency and glowing are always false here, so an invisible entity gets no body,
        // while the game can draw it see-through.
        RenderType type = getRenderType(s, !s.isInvisible, false, false);
        if (type != null) c.submitModel(model, s, pose, type, s.lightCoords, getOverlayCoords(s, 0), getModelTint(s));
        if (shouldRenderLayers(s) && !layers.isEmpty()) {
            model.setupAnim(s);
            for (RenderLayer<S, M> l : layers) l.submit(pose, c, s.lightCoords, s, s.yRot, s.xRot);
        }
        pose.popPose();
    }

    protected @Nullable RenderType getRenderType(S state, boolean isBodyVisible, boolean forceTransparent, boolean appearGlowing) {
        Identifier tex = getTextureLocation(state);
        return forceTransparent ? RenderTypes.itemEntityTranslucentCull(tex) : isBodyVisible ? model.renderType(tex) : null;
    }

    protected int getModelTint(S state) { return -1; }
    protected boolean shouldRenderLayers(S state) { return true; }
    protected void scale(S state, PoseStack pose) {}
    protected void setupRotations(S s, PoseStack pose, float bodyRot, float scale) { pose.rotateDegrees(Axis.YP, 180 - bodyRot); }
    public static int getOverlayCoords(LivingEntityRenderState s, float white) { return (int) (white * 15) | (s.hasRedOverlay ? 3 : 10) << 16; }
}
