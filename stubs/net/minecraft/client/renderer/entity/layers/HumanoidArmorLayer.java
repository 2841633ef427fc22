// Stand-in for the host (Minecraft/Fabric), not the host: submits worn armor.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.resources.model.EquipmentClientInfo.LayerType;
import net.minecraft.world.item.ItemStack;

public class HumanoidArmorLayer<S extends HumanoidRenderState, M extends HumanoidModel<S>, A extends HumanoidModel<S>> extends RenderLayer<S, M> {
    private final ArmorModelSet<A> models;
    private final EquipmentLayerRenderer equipment;

    public HumanoidArmorLayer(RenderLayerParent<S, M> parent, ArmorModelSet<A> models, EquipmentLayerRenderer equipment) {
        super(parent);
        this.models = models;
        this.equipment = equipment;
    }

    @Override
    public void submit(PoseStack pose, SubmitNodeCollector c, int light, S s, float yRot, float xRot) {
        ItemStack[] worn = {s.headEquipment, s.chestEquipment, s.legsEquipment, s.feetEquipment};
        var parts = java.util.List.of(models.head(), models.chest(), models.legs(), models.feet());
        // Any non-empty stack is submitted here. The game's layer also requires an equippable
        // component for that slot with an asset id.
        for (int i = 0; i < 4; i++)
            if (!worn[i].isEmpty()) equipment.renderLayers(i == 2 ? LayerType.HUMANOID_LEGGINGS : LayerType.HUMANOID, worn[i], parts.get(i), s, pose, c, light);
    }
}
