// Stand-in for the host (Minecraft/Fabric), not the host: adds model layers.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.model.geom.*;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class ModelLayerRegistry {
    public static void registerModelLayer(ModelLayerLocation loc, TexturedLayerDefinitionProvider provider) {
        EntityModelSet.LAYERS.put(loc, provider::createLayerDefinition);
    }

        public interface TexturedLayerDefinitionProvider { LayerDefinition createLayerDefinition(); }
}
