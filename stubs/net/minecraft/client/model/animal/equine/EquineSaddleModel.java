// Stand-in for the host (Minecraft/Fabric), not the host: the saddle model.
package net.minecraft.client.model.animal.equine;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HorseRenderState;

public class EquineSaddleModel extends EntityModel<HorseRenderState> {
    public EquineSaddleModel(ModelPart root) { super(root); }
}
