/*
 * Renders Medusa with a translucent humanoid model and an added glow layer. Each frame,
 * extractRenderState copies the entity's gazing flag into State. The texture choice and
 * MedusaEyesLayer both read that one flag, so the mask and the glow always switch together.
 */
package com.valtaren.client;

import com.valtaren.ValtaRen;
import com.valtaren.medusa.MedusaEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

/** Medusa uses a humanoid model; the unmasked texture shows while she is gazing. */
public class MedusaRenderer extends HumanoidMobRenderer<MedusaEntity, MedusaRenderer.State, HumanoidModel<MedusaRenderer.State>> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ValtaRen.id("medusa"), "main");
    private static final Identifier TEXTURE = ValtaRen.id("textures/entity/medusa.png");
    private static final Identifier UNMASKED = ValtaRen.id("textures/entity/medusa_unmasked.png");

    public static class State extends HumanoidRenderState {
        /**
         * Starts false until the first extraction, so a new state draws the masked texture with no
         * glow.
         */
        public boolean gaze;
    }

    public MedusaRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.bakeLayer(LAYER), RenderTypes::entityTranslucent), 0.5f);
        // The layer gets this renderer as its parent, so it draws with this renderer's model and
        // pose.
        addLayer(new MedusaEyesLayer(this));
    }

    @Override
    public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(MedusaEntity entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.gaze = entity.isGazing();
    }

    @Override
    public Identifier getTextureLocation(State state) {
        return state.gaze ? UNMASKED : TEXTURE;
    }
}
