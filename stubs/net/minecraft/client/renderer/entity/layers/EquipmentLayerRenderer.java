// Stand-in for the host (Minecraft/Fabric), not the host: submits equipment.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.EquipmentClientInfo;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemStack;

public class EquipmentLayerRenderer {
    public <S> void renderLayers(EquipmentClientInfo.LayerType layer, ItemStack stack, Model<? super S> model, S state, PoseStack pose, SubmitNodeCollector c, int light) {
        var id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // The texture path is built from the item id alone, while the game reads equipment assets
        // and also applies dye, trims and glint.
        c.submitModel(model, state, pose, RenderTypes.armorCutoutNoCull(id.withPath("textures/entity/equipment/" + layer.name().toLowerCase() + "/" + id.getPath() + ".png")),
                light, OverlayTexture.NO_OVERLAY, -1);
    }
}
