// Stand-in for the host (Minecraft/Fabric), not the host: an unbaked tree root.
package net.minecraft.client.model.geom.builders;

import java.util.*;
import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.ZERO, new LinkedHashMap<>());
    public PartDefinition getRoot() { return root; }
}
