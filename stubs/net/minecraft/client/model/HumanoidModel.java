// Stand-in for the host (Minecraft/Fabric), not the host: the biped model, walk and arm poses.
package net.minecraft.client.model;

import java.util.function.Function;
import net.minecraft.client.model.geom.*;
import net.minecraft.client.model.geom.builders.*;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.*;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> {
    public final ModelPart head, hat, body, rightArm, leftArm, rightLeg, leftLeg;
    public enum ArmPose { EMPTY, ITEM, BLOCK }
    public HumanoidModel(ModelPart root) { this(root, RenderTypes::entityCutoutNoCull); }

    public HumanoidModel(ModelPart root, Function<Identifier, RenderType> renderType) {
        super(root, renderType);
        head = root.getChild("head");
        hat = head.getChild("hat");
        body = root.getChild("body");
        rightArm = root.getChild("right_arm");
        leftArm = root.getChild("left_arm");
        rightLeg = root.getChild("right_leg");
        leftLeg = root.getChild("left_leg");
    }

    public static MeshDefinition createMesh(CubeDeformation g, float y) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition r = mesh.getRoot();
        r.addOrReplaceChild("head", CubeListBuilder.create().addBox(-4, -8, -4, 8, 8, 8, g), PartPose.offset(0, y, 0))
                .addOrReplaceChild("hat", CubeListBuilder.create().texOffs(32, 0).addBox(-4, -8, -4, 8, 8, 8, g.extend(0.5f)), PartPose.ZERO);
        r.addOrReplaceChild("body", CubeListBuilder.create().texOffs(16, 16).addBox(-4, 0, -2, 8, 12, 4, g), PartPose.offset(0, y, 0));
        for (int s = -1; s <= 1; s += 2) {
            String side = s < 0 ? "right_" : "left_";
            r.addOrReplaceChild(side + "arm", CubeListBuilder.create().texOffs(40, 16).addBox(s < 0 ? -3 : -1, -2, -2, 4, 12, 4, g), PartPose.offset(5 * s, 2 + y, 0));
            r.addOrReplaceChild(side + "leg", CubeListBuilder.create().texOffs(0, 16).addBox(-2, 0, -2, 4, 12, 4, g), PartPose.offset(1.9f * s, 12 + y, 0));
        }
        return mesh;
    }

    @Override
    public void setupAnim(T s) {
        super.setupAnim(s);
        head.yRot = s.yRot * Mth.DEG_TO_RAD;
        head.xRot = s.xRot * Mth.DEG_TO_RAD;
        float p = s.walkAnimationPos * 0.6662f, v = s.walkAnimationSpeed;
        rightArm.xRot = leftLeg.xRot = (float) Math.cos(p + Mth.PI) * v;
        leftArm.xRot = rightLeg.xRot = (float) Math.cos(p) * v;
        rightLeg.xRot *= 1.4f;
        leftLeg.xRot *= 1.4f;
        // No idle arm bob, crouch, swim or attack swing is applied here, unlike the game's
        // setupAnim.
        pose(rightArm, s.rightArmPose, -1);
        pose(leftArm, s.leftArmPose, 1);
    }

    private static void pose(ModelPart arm, ArmPose p, int side) {
        if (p != ArmPose.EMPTY) arm.xRot = arm.xRot * 0.5f - (p == ArmPose.BLOCK ? 0.9424779f : Mth.PI / 10);
        if (p == ArmPose.BLOCK) arm.yRot = side * -Mth.PI / 6;
    }
}
