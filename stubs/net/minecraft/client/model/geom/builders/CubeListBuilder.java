// Stand-in for the host (Minecraft/Fabric), not the host: collects cubes.
package net.minecraft.client.model.geom.builders;

import java.util.*;
import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {
    final List<ModelPart.Cube> cubes = new ArrayList<>();
    private int u, v;
    public static CubeListBuilder create() { return new CubeListBuilder(); }
    public CubeListBuilder texOffs(int u, int v) { this.u = u; this.v = v; return this; }
    /**
     * Mirroring is ignored, unlike the game, where later boxes get a mirrored texture.
     */
    public CubeListBuilder mirror() { return this; }
    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) { return addBox(x, y, z, w, h, d, CubeDeformation.NONE); }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d, CubeDeformation def) {
        cubes.add(new ModelPart.Cube(x, y, z, w, h, d, u, v, def.grow()));
        return this;
    }
}
