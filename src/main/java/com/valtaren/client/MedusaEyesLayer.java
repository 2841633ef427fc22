/*
 * Draws a glow texture over Medusa's humanoid model, switched on or off each frame by the gaze
 * flag that MedusaRenderer copies from the entity.
 */
package com.valtaren.client;

import com.valtaren.ValtaRen;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/** Gaze glow — drawn only while Medusa is gazing. */
public class MedusaEyesLayer extends EyesLayer<MedusaRenderer.State, HumanoidModel<MedusaRenderer.State>> {
    /**
     * Built once and shared by every instance, using the eyes render type for the overlay texture.
     */
    private static final RenderType EYES = RenderTypes.eyes(ValtaRen.id("textures/entity/medusa_eyes.png"));

    public MedusaEyesLayer(RenderLayerParent<MedusaRenderer.State, HumanoidModel<MedusaRenderer.State>> renderer) {
        super(renderer);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                       MedusaRenderer.State state, float yRot, float xRot) {
        // When gaze is false nothing is submitted, so the glow turns off in the same frame that
        // the renderer swaps back to the masked texture.
        if (state.gaze) super.submit(poseStack, collector, lightCoords, state, yRot, xRot);
    }

    @Override
    public RenderType renderType() {
        return EYES;
    }
}
