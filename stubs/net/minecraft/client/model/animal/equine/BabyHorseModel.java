// Stand-in for the host (Minecraft/Fabric), not the host: the foal model.
package net.minecraft.client.model.animal.equine;

import net.minecraft.client.model.geom.ModelPart;

public class BabyHorseModel extends HorseModel {
    public BabyHorseModel(ModelPart root) { super(root); }
}
