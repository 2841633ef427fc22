/*
 * Pairs a layer location, valtaren:king_protea with the layer name main, with a layer definition
 * built from the vanilla humanoid mesh. The mesh has no cube inflation and no vertical offset, and
 * uses a 64 by 64 texture.
 */
package com.valtaren.client;

import com.valtaren.ValtaRen;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Гуманоидная модель Кингпротеи (та же сетка служит Франкенштейн, Медузе и Эрешкигаль). */
public class ValtaRenModel extends HumanoidModel<ValtaRenRenderState> {

    public static final ModelLayerLocation LAYER = new ModelLayerLocation(ValtaRen.id("king_protea"), "main");

    public ValtaRenModel(ModelPart root) {
        super(root);
    }

    public static LayerDefinition createLayer() {
        return LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0f), 64, 64);
    }
}
