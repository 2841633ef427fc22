// Stand-in for the host (Minecraft/Fabric), not the host: submits held items.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;

public class ItemInHandLayer<S extends HumanoidRenderState, M extends EntityModel<? super S>> extends RenderLayer<S, M> {
    public ItemInHandLayer(RenderLayerParent<S, M> parent) { super(parent); }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector c, int light, S s, float yRot, float xRot) {
        // Submits at the current pose. The game's layer first moves the pose to each arm's hand.
        s.rightHandItemState.submit(pose, c, light, OverlayTexture.NO_OVERLAY, s.outlineColor);
        s.leftHandItemState.submit(pose, c, light, OverlayTexture.NO_OVERLAY, s.outlineColor);
    }
}
