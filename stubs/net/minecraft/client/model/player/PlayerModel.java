// Stand-in for the host (Minecraft/Fabric), not the host: the player model.
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;

public class PlayerModel extends HumanoidModel<AvatarRenderState> {
    /**
     * No slim-arms flag here, unlike the game's constructor.
     */
    public PlayerModel(ModelPart root) { super(root, RenderTypes::entityTranslucent); }
}
