// Stand-in for the host (Minecraft/Fabric), not the host: vanilla layer names.
package net.minecraft.client.model.geom;

import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.resources.Identifier;

public final class ModelLayers {
    public static final ModelLayerLocation HORSE = main("horse");
    public static final ModelLayerLocation HORSE_BABY = main("horse_baby");
    public static final ModelLayerLocation HORSE_SADDLE = main("horse_saddle");
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    public static final ArmorModelSet<ModelLayerLocation> PLAYER_ARMOR = new ArmorModelSet<>(
            layer("player", "helmet"), layer("player", "chestplate"), layer("player", "leggings"), layer("player", "boots"));

    private static ModelLayerLocation main(String model) { return layer(model, "main"); }

    private static ModelLayerLocation layer(String model, String name) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), name);
    }
}
