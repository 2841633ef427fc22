package com.valtaren.client;

import com.valtaren.ValtaRen;
import com.valtaren.medusa.PegasusEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.animal.equine.BabyHorseModel;
import net.minecraft.client.model.animal.equine.EquineSaddleModel;
import net.minecraft.client.model.animal.equine.HorseModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.AbstractHorseRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.layers.SimpleEquipmentLayer;
import net.minecraft.client.renderer.entity.state.HorseRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.resources.Identifier;

/**
 * The horse model (a pegasus is a winged horse) and a pair of wings on its back;
 * the wings are folded at rest and spread and flap while the pegasus flies.
 */
public class PegasusRenderer extends AbstractHorseRenderer<PegasusEntity, PegasusRenderer.State, HorseModel> {
    /**
     * The constructor bakes this layer, so createWings has to be registered under this location.
     */
    public static final ModelLayerLocation WINGS = new ModelLayerLocation(ValtaRen.id("pegasus_wings"), "main");

    /**
     * Every pegasus uses the white horse coat, whatever the horse variant.
     */
    private static final Identifier TEXTURE = Identifier.withDefaultNamespace("textures/entity/horse/horse_white.png");
    private static final Identifier WINGS_TEX = ValtaRen.id("textures/entity/pegasus_wings.png");

    /** Render state carrying whether the pegasus is airborne (set with the rest of the state). */
    public static class State extends HorseRenderState {
        public boolean flying;
    }

    public PegasusRenderer(EntityRendererProvider.Context context) {
        // The pegasus shares the regular horse models.
        super(context, new HorseModel(context.bakeLayer(ModelLayers.HORSE)),
            new BabyHorseModel(context.bakeLayer(ModelLayers.HORSE_BABY)));
        this.addLayer(new SimpleEquipmentLayer<>(this, context.getEquipmentRenderer(),
            EquipmentClientInfo.LayerType.HORSE_SADDLE, state -> state.saddle,
            new EquineSaddleModel(context.bakeLayer(ModelLayers.HORSE_SADDLE)), null, 2));
        // Added after the saddle layer, so the wings are submitted after the saddle.
        this.addLayer(new Wings(this, context.bakeLayer(WINGS)));
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    /** Mirror the host's extract flow with our own render-state subtype. */
    @Override
    public void extractRenderState(PegasusEntity entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        // Set after super so the base state is filled first; the wing layer reads only this flag,
        // not the entity.
        state.flying = entity.isFlying();
    }

    @Override
    public Identifier getTextureLocation(State state) {
        return TEXTURE;
    }

    /** Two wing panels, pivoting on the shoulders so they can swing out flat. */
    public static LayerDefinition createWings() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Each wing is 18 long, 1 thick and 14 deep and starts at its pivot, 4.5 to either side of
        // centre, so zRot swings it about the shoulder.
        root.addOrReplaceChild("left", CubeListBuilder.create()
                .texOffs(0, 0).addBox(0f, -0.5f, -7f, 18f, 1f, 14f),
            PartPose.offset(4.5f, -7f, -8f));
        root.addOrReplaceChild("right", CubeListBuilder.create()
                .texOffs(0, 16).mirror().addBox(-18f, -0.5f, -7f, 18f, 1f, 14f),
            PartPose.offset(-4.5f, -7f, -8f));
        return LayerDefinition.create(mesh, 64, 32);
    }

    /**
     * Draws the wing pair on the horse's back, posed by movement state:
     * folded against the back at rest, spread and flapping while flying.
     */
    static class Wings extends RenderLayer<State, HorseModel> {
        private final ModelPart left;
        private final ModelPart right;

        Wings(RenderLayerParent<State, HorseModel> parent, ModelPart root) {
            super(parent);
            this.left = root.getChild("left");
            this.right = root.getChild("right");
        }

        @Override
        public void submit(PoseStack poseStack, SubmitNodeCollector collector,
                           int light, State state, float yRot, float xRot) {
            if (state.isInvisible) return;

            float flap;
            if (state.flying) {
                // Slow beats around a slightly raised angle; both wings move mirrored.
                float cycle = (float) Math.sin(state.ageInTicks * 0.45f);
                // sin spans -1..1, so flap ranges from -0.8 to 0.5 rad; at 0.45 rad per tick one
                // beat takes about 14 ticks.
                flap = -(0.15f + cycle * 0.65f);
            } else {
                // Tilted 1.35 rad (about 77°) from flat, which folds the wings against the body.
                flap = 1.35f;
            }
            left.zRot = flap;
            // Opposite sign because the right box extends along -x; equal magnitudes keep the pose
            // symmetric.
            right.zRot = -flap;

            poseStack.pushPose();
            // Follow the root and body pose of the horse model.
            this.getParentModel().root().translateAndRotate(poseStack);
            this.getParentModel().root().getChild("body").translateAndRotate(poseStack);
            int overlay = LivingEntityRenderer.getOverlayCoords(state, 0f);
            // The parts are submitted directly, so the zRot values set above are what gets drawn.
            collector.submitModelPart(this.left, poseStack, RenderTypes.entityCutout(WINGS_TEX), light, overlay, null);
            collector.submitModelPart(this.right, poseStack, RenderTypes.entityCutout(WINGS_TEX), light, overlay, null);
            poseStack.popPose();
        }
    }
}
