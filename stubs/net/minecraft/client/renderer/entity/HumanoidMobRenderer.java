// Stand-in for the host (Minecraft/Fabric), not the host: arm poses, armor, held items.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.ItemDisplayContext;

public abstract class HumanoidMobRenderer<T extends Mob, S extends HumanoidRenderState, M extends HumanoidModel<S>> extends LivingEntityRenderer<T, S, M> {
    private final ItemModelResolver items;

    public HumanoidMobRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx, model, shadowRadius);
        items = ctx.getItemModelResolver();
        // Only the held-item layer is added, while the game's humanoid mob renderer also adds head
        // and wings layers.
        addLayer(new ItemInHandLayer<>(this));
    }

    @Override
    public void extractRenderState(T e, S s, float pt) {
        super.extractRenderState(e, s, pt);
        extractHumanoidRenderState(e, s, pt, items);
        s.rightArmPose = getArmPose(e, HumanoidArm.RIGHT);
        s.leftArmPose = getArmPose(e, HumanoidArm.LEFT);
    }

    protected HumanoidModel.ArmPose getArmPose(T mob, HumanoidArm arm) { return mob.getItemHeldByArm(arm).isEmpty() ? HumanoidModel.ArmPose.EMPTY : HumanoidModel.ArmPose.ITEM; }

    public static void extractHumanoidRenderState(LivingEntity e, HumanoidRenderState s, float pt, ItemModelResolver items) {
        s.headEquipment = e.getItemBySlot(EquipmentSlot.HEAD).copy();
        s.chestEquipment = e.getItemBySlot(EquipmentSlot.CHEST).copy();
        s.legsEquipment = e.getItemBySlot(EquipmentSlot.LEGS).copy();
        s.feetEquipment = e.getItemBySlot(EquipmentSlot.FEET).copy();
        items.updateForTopItem(s.rightHandItemState, e.getItemHeldByArm(HumanoidArm.RIGHT), ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, e.level(), null, e.getId());
        items.updateForTopItem(s.leftHandItemState, e.getItemHeldByArm(HumanoidArm.LEFT), ItemDisplayContext.THIRD_PERSON_LEFT_HAND, e.level(), null, e.getId());
    }
}
