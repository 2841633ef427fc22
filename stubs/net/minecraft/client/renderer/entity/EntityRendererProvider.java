// Stand-in for the host (Minecraft/Fabric), not the host: makes a renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.*;
import net.minecraft.client.renderer.entity.layers.EquipmentLayerRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    record Context(EntityModelSet getModelSet, EquipmentLayerRenderer getEquipmentRenderer, ItemModelResolver getItemModelResolver) {
        public ModelPart bakeLayer(ModelLayerLocation loc) { return getModelSet.bakeLayer(loc); }
    }
}
