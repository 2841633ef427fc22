// Stand-in for the host (Minecraft/Fabric), not the host: vanilla layer names.
package net.minecraft.client.model.geom;

import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation HORSE = layer("horse", "main"), HORSE_BABY = layer("horse_baby", "main"), HORSE_SADDLE = layer("horse_saddle", "main"),
            PLAYER = layer("player", "main"), PLAYER_SLIM = layer("player_slim", "main");
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_ARMOR = new ArmorModelSet<>("helmet", "chestplate", "leggings", "boots").map(n -> layer("player", n));
    private static ModelLayerLocation layer(String model, String name) { return new ModelLayerLocation(Identifier.withDefaultNamespace(model), name); }
}
