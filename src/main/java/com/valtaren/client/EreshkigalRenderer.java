/*
 * Renders the Ereshkigal mob as a translucent humanoid whose look follows two entity values copied
 * into the render state every frame: the dormant flag and the integrity count. While dormant it
 * draws the vessel texture, holds its legs still and skips both crack overlays. Once awake it
 * draws the normal texture, and the two stacked crack layers appear as integrity falls.
 */
package com.valtaren.client;

import com.valtaren.ValtaRen;
import com.valtaren.ereshkigal.EreshkigalEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;

public class EreshkigalRenderer extends HumanoidMobRenderer<EreshkigalEntity, EreshkigalRenderer.State, HumanoidModel<EreshkigalRenderer.State>> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(ValtaRen.id("ereshkigal"), "main");
    private static final Identifier TEXTURE = ValtaRen.id("textures/entity/ereshkigal.png");
    private static final Identifier VESSEL = ValtaRen.id("textures/entity/ereshkigal_vessel.png");
    private static final Identifier CRACKS_LIGHT =
            ValtaRen.id("textures/entity/vessel_cracks_light.png");
    private static final Identifier CRACKS_HEAVY =
            ValtaRen.id("textures/entity/vessel_cracks_heavy.png");

    public static class State extends HumanoidRenderState {
        public boolean dormant;
        /**
         * Starts at the entity's maximum and stays there until extractRenderState copies the live
         * value on each frame.
         */
        public int integrity = EreshkigalEntity.MAX_INTEGRITY;
    }

    public EreshkigalRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.bakeLayer(LAYER), RenderTypes::entityTranslucent), 0.5f);
        // cracks appear as integrity drops: light first, heavy near break
        addLayer(new Cracks(this, false));
        // The heavy layer is added second, so at integrity 100 or below it draws after the light
        // layer. At 250 only the light layer shows; at 80 both do.
        addLayer(new Cracks(this, true));
    }

    @Override
    public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(EreshkigalEntity entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        state.dormant = entity.isDormant();
        state.integrity = entity.getIntegrity();
        // Zeroing walk position and speed after super has filled them keeps the humanoid model's
        // leg swing at rest for this frame.
        if (state.dormant) {
            // dormant: a still effigy, no walk cycle
            state.walkAnimationPos = 0;
            state.walkAnimationSpeed = 0;
        }
    }

    @Override
    public Identifier getTextureLocation(State state) {
        // The same dormant flag drives this texture choice and the crack layers, so the vessel
        // texture is never drawn with cracks.
        return state.dormant ? VESSEL : TEXTURE;
    }

    /** Crack overlay layer. Light cracks draw at integrity 300 or below, heavy cracks at 100 or
     *  below; neither while dormant. */
    private static class Cracks extends EyesLayer<State, HumanoidModel<State>> {
        private final boolean heavy;
        private final RenderType type;

        Cracks(RenderLayerParent<State, HumanoidModel<State>> parent, boolean heavy) {
            super(parent);
            this.heavy = heavy;
            // Each instance picks its overlay texture once, at construction. renderType returns
            // it, so the inherited submit draws that texture over the body model.
            this.type = RenderTypes.entityTranslucent(heavy ? CRACKS_HEAVY : CRACKS_LIGHT);
        }

        @Override
        public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords,
                           State state, float yRot, float xRot) {
            if (state.dormant) return;
            // Both thresholds are inclusive: at exactly 300 the light cracks appear, and at
            // exactly 100 the heavy ones join them.
            boolean show = heavy ? state.integrity <= 100 : state.integrity <= 300;
            if (show) super.submit(poseStack, collector, lightCoords, state, yRot, xRot);
        }

        @Override
        public RenderType renderType() {
            return type;
        }
    }
}
