package com.valtaren.client;

import com.valtaren.ValtaRen;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;

/**
 * Draws the Protea Ring on the player's right arm, near the hand, whenever the
 * render state marks it as worn.
 */
public class RingLayer extends RenderLayer<AvatarRenderState, PlayerModel> {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(
        ValtaRen.id("protea_ring"), "main");
    /** Whether the ring is worn, carried on the player's render state. */
    public static final RenderStateDataKey<Boolean> WORN =
        RenderStateDataKey.create(() -> "valtaren ring worn");
    private static final Identifier TEXTURE = ValtaRen.id("textures/entity/protea_ring.png");

    private final ModelPart slim;
    private final ModelPart wide;

    public RingLayer(RenderLayerParent<AvatarRenderState, PlayerModel> parent, EntityModelSet models) {
        super(parent);
        ModelPart root = models.bakeLayer(LAYER);
        this.slim = root.getChild("slim");
        this.wide = root.getChild("wide");
    }

    /** One render per skin variant: its band hugs 3px (slim) or 4px (wide) arms. */
    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // The band sits near the hand end of the arm; the small cube is the gem.
        root.addOrReplaceChild("slim", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-2.5f, 8.6f, -2.5f, 4f, 1f, 5f)
                .texOffs(24, 0).addBox(-3.2f, 8.4f, -0.7f, 1f, 1.4f, 1.4f),
            PartPose.ZERO);
        root.addOrReplaceChild("wide", CubeListBuilder.create()
                .texOffs(0, 0).addBox(-3.5f, 8.6f, -2.5f, 5f, 1f, 5f)
                .texOffs(24, 0).addBox(-4.2f, 8.4f, -0.7f, 1f, 1.4f, 1.4f),
            PartPose.ZERO);
        // The widest UV net is 2*(5+5) = 20, and the gem's starts at 24 and needs 2*(1+1.4) = 4.8,
        // so both fit in 32 wide.
        return LayerDefinition.create(mesh, 32, 16);
    }

    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector,
                       int light, AvatarRenderState state, float yRot, float xRot) {
        // No ring unless worn — and none on invisible players.
        if (!Boolean.TRUE.equals(state.getData(WORN)) || state.isInvisible) return;

        // Follow the right arm's pose, so the ring stays at the hand.
        var model = this.getParentModel();
        // The ring is attached to the right arm, so a hidden arm means no ring.
        if (!model.rightArm.visible) return;

        poseStack.pushPose();
        model.root().translateAndRotate(poseStack);
        // Root first, then arm: the arm pose is relative to the root, and the boxes are in arm
        // space, where y near 9 is the hand end.
        model.rightArm.translateAndRotate(poseStack);
        // Chosen each frame from the skin, since one layer serves both arm widths.
        ModelPart ring = state.skin.model() == PlayerModelType.SLIM ? this.slim : this.wide;
        collector.submitModelPart(ring, poseStack, RenderTypes.entityCutout(TEXTURE), light,
            LivingEntityRenderer.getOverlayCoords(state, 0f), null);
        poseStack.popPose();
    }
}
