// Stand-in for the host (Minecraft/Fabric), not the host: adult/baby model, saddle.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.HorseRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.equine.AbstractHorse;

public abstract class AbstractHorseRenderer<T extends AbstractHorse, S extends HorseRenderState, M extends EntityModel<? super S>> extends LivingEntityRenderer<T, S, M> {
    private final M adult, baby;

    public AbstractHorseRenderer(EntityRendererProvider.Context context, M adult, M baby) {
        super(context, adult, 0.75f);
        this.adult = adult;
        this.baby = baby;
    }

    @Override
    public void extractRenderState(T e, S s, float pt) {
        super.extractRenderState(e, s, pt);
        s.saddle = e.getItemBySlot(EquipmentSlot.SADDLE).copy();
    }

    @Override
    public void submit(S s, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {
        model = s.isBaby ? baby : adult;
        super.submit(s, pose, collector, camera);
    }
}
