// Stand-in for the host (Minecraft/Fabric), not the host: an unbaked part.
package net.minecraft.client.model.geom.builders;

import java.util.*;
import net.minecraft.client.model.geom.*;

public record PartDefinition(List<ModelPart.Cube> cubes, PartPose pose, Map<String, PartDefinition> children) {
    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition c = new PartDefinition(List.copyOf(cubes.cubes), pose, new LinkedHashMap<>());
        children.put(name, c);
        return c;
    }

    /**
     * Texture size is only passed on here; the game's bake uses it for each cube's UVs.
     */
    public ModelPart bake(int texW, int texH) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        children.forEach((n, c) -> baked.put(n, c.bake(texW, texH)));
        ModelPart part = new ModelPart(cubes, baked);
        part.setInitialPose(pose);
        return part;
    }
}
