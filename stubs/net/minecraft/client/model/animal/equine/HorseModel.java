// Stand-in for the host (Minecraft/Fabric), not the host: the horse model.
package net.minecraft.client.model.animal.equine;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.*;
import net.minecraft.client.model.geom.builders.*;
import net.minecraft.client.renderer.entity.state.HorseRenderState;

public class HorseModel extends EntityModel<HorseRenderState> {
    public HorseModel(ModelPart root) { super(root); }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();
        // Legs are named leg0 to leg3 and there is no neck, mane, ears or tail, unlike the game's
        // horse model, which names its legs by side and front or hind.
        root.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 32).addBox(-5, -8, -17, 10, 10, 22), PartPose.offset(0, 11, 5));
        root.addOrReplaceChild("head_parts", CubeListBuilder.create().texOffs(0, 35).addBox(-2, -6, -2, 4, 12, 7), PartPose.offset(0, 4, -12));
        for (int i = 0; i < 4; i++)
            root.addOrReplaceChild("leg" + i, CubeListBuilder.create().texOffs(48, 21).addBox(-3, -1, -2, 4, 11, 4), PartPose.offset(i % 2 == 0 ? 4 : -4, 14, i < 2 ? 7 : -12));
        return LayerDefinition.create(mesh, 64, 64);
    }
}
