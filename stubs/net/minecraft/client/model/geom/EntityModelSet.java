// Stand-in for the host (Minecraft/Fabric), not the host: layer definitions, baked on request.
package net.minecraft.client.model.geom;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.animal.equine.HorseModel;
import net.minecraft.client.model.geom.builders.*;

public class EntityModelSet {
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();

    static {
        // The baby and saddle layers get the adult horse mesh here, while the game gives them
        // their own definitions.
        for (var l : List.of(ModelLayers.HORSE, ModelLayers.HORSE_BABY, ModelLayers.HORSE_SADDLE)) LAYERS.put(l, HorseModel::createBodyLayer);
        for (var l : List.of(ModelLayers.PLAYER, ModelLayers.PLAYER_SLIM)) LAYERS.put(l, () -> LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0), 64, 64));
        ModelLayers.PLAYER_ARMOR.map(l -> LAYERS.put(l, () -> LayerDefinition.create(HumanoidModel.createMesh(new CubeDeformation(l.layer().equals("leggings") ? 0.5f : 1), 0), 64, 32)));
    }

    public ModelPart bakeLayer(ModelLayerLocation loc) {
        Supplier<LayerDefinition> def = LAYERS.get(loc);
        if (def == null) throw new IllegalArgumentException("No model for layer " + loc);
        return def.get().bakeRoot();
    }
}
