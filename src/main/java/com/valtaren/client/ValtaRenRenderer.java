/*
 * Draws the King Protea mob with its custom model and a fixed texture. Its size comes from a
 * per-entity scale that extractRenderState copies into the render state each frame, and both the
 * pose scaling and the shadow use that scale.
 */
package com.valtaren.client;

import com.valtaren.ValtaRen;
import com.valtaren.entity.ValtaRenEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.Identifier;

public class ValtaRenRenderer extends HumanoidMobRenderer<ValtaRenEntity, ValtaRenRenderState, ValtaRenModel> {
    private static final Identifier TEXTURE = ValtaRen.id("textures/entity/king_protea.png");

    public ValtaRenRenderer(EntityRendererProvider.Context context) {
        super(context, new ValtaRenModel(context.bakeLayer(ValtaRenModel.LAYER)), 0.5f);
    }

    @Override
    public ValtaRenRenderState createRenderState() { return new ValtaRenRenderState(); }

    @Override
    public void extractRenderState(ValtaRenEntity entity, ValtaRenRenderState state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.proteaScale = entity.getProteaScale();
    }

    @Override
    public Identifier getTextureLocation(ValtaRenRenderState state) {
        return TEXTURE;
    }

    /** Uniform scale by the entity's protea scale. */
    @Override
    protected void scale(ValtaRenRenderState state, PoseStack poseStack) {
        float s = state.proteaScale;
        // super.scale is not called, so this scale replaces the parent's. A value of 2.0 doubles
        // height, width and depth alike.
        poseStack.scale(s, s, s);
    }

    @Override
    protected float getShadowRadius(ValtaRenRenderState state) {
        // The shadow grows in step with the body; for example, a base radius of 0.5 at scale 2.0
        // gives 1.0.
        return super.getShadowRadius(state) * state.proteaScale;
    }
}
