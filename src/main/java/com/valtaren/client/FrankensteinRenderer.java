package com.valtaren.client;

import com.valtaren.ValtaRen;
import com.valtaren.frank.FrankensteinEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.ArmorModelSet;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;

/**
 * Renderer + custom model for the Frankenstein servant. The base humanoid model with a
 * keyframed emergence animation: while {@link FrankensteinEntity#getEmergeLeft} is counting
 * down, progress over the 100-tick rise is computed here ({@code 0} = start,
 * {@code 1} = upright):
 *
 *   0.00-0.15  arms held overhead
 *   0.15-0.38  the hands claw
 *   0.38-0.72  the head sways
 *   0.50-0.72  heave — arms push as the body rises
 *   0.85-0.93  shake off
 *   0.93-1.00  stand
 */
public class FrankensteinRenderer
        extends HumanoidMobRenderer<FrankensteinEntity, FrankensteinRenderer.State, FrankensteinRenderer.Model> {
    public static final ModelLayerLocation LAYER =
            new ModelLayerLocation(ValtaRen.id("frankenstein"), "main");
    private static final Identifier TEXTURE = ValtaRen.id("textures/entity/frankenstein.png");

    public static class State extends HumanoidRenderState {
        /** 0 = start of the rise, 1 = upright; -1 = not emerging (normal rendering). */
        public float emerge = -1;
    }

    public FrankensteinRenderer(EntityRendererProvider.Context context) {
        super(context, new Model(context.bakeLayer(LAYER)), 0.5f);
        // armor layer so worn gear renders
        addLayer(new HumanoidArmorLayer<>(this, ArmorModelSet.bake(ModelLayers.PLAYER_ARMOR, context.getModelSet(),
                HumanoidModel::new), context.getEquipmentRenderer()));
    }

    @Override
    public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(FrankensteinEntity entity, State state, float partialTicks) {
        super.extractRenderState(entity, state, partialTicks);
        int left = entity.getEmergeLeft();
        // For a 100-tick rise, 50 ticks left with partialTicks 0.5 gives 1 - 49.5/100 = 0.505.
        // Subtracting partialTicks keeps the pose smooth between ticks. A left value of 0 means
        // normal rendering (-1).
        state.emerge = left > 0 ? Mth.clamp(1.0f - (left - partialTicks) / FrankensteinEntity.EMERGE_TIME, 0.0f, 1.0f) : -1.0f;
    }

    @Override
    protected void setupRotations(State state, PoseStack poseStack, float bodyRot, float entityScale) {
        super.setupRotations(state, poseStack, bodyRot, entityScale);
        if (state.emerge < 0) return;
        // body leans forward mid-rise, tips back briefly, then levels for the stand
        float lean = kf(state.emerge, new float[]{0, 0.35f, 0.45f, 0.7f, 0.85f, 0.92f, 1},
                new float[]{0, 0, 38, 22, 0, -12, 0});
        // Key values are degrees. They are negated here so the positive keys give the forward lean
        // described above.
        poseStack.rotateDegrees(Axis.XP, -lean);
    }

    @Override
    protected HumanoidModel.ArmPose getArmPose(FrankensteinEntity mob, HumanoidArm arm) {
        // while guarding, the main arm blocks and the off arm hangs empty
        if (mob.isGuarding()) {
            // Guarding changes only the arm pose. Other humanoid logic still comes from super.
            return arm == mob.getMainArm() ? HumanoidModel.ArmPose.BLOCK : HumanoidModel.ArmPose.EMPTY;
        }
        return super.getArmPose(mob, arm);
    }

    @Override
    public Identifier getTextureLocation(State state) { return TEXTURE; }

    /** Keyframe interpolation with smoothstep easing between keys. */
    static float kf(float progress, float[] keys, float[] values) {
        if (progress <= keys[0]) return values[0];
        for (int i = 1; i < keys.length; i++) {
            if (progress <= keys[i]) {
                // Position within the current segment, from 0 at the previous key to 1 at this
                // one.
                float x = (progress - keys[i - 1]) / (keys[i] - keys[i - 1]);
                x = x * x * (3 - 2 * x); // ease in-out
                return Mth.lerp(x, values[i - 1], values[i]);
            }
        }
        return values[values.length - 1];
    }

    public static class Model extends HumanoidModel<State> {
        public Model(ModelPart root) {
            super(root, RenderTypes::entityTranslucent);
        }

        @Override
        public void setupAnim(State state) {
            super.setupAnim(state);
            float p = state.emerge;
            if (p < 0) return; // not emerging: stock humanoid pose
            float t = state.ageInTicks;
            // One shared timeline for the arm, head and leg tracks, so every value array below
            // needs exactly 8 entries.
            float[] keys = {0, 0.15f, 0.38f, 0.5f, 0.72f, 0.85f, 0.93f, 1};

            // --- arms: start raised overhead (xRot -PI), swing down as he rises; zRot spreads
            //     them outward, with a wide spread just before the stand ---
            float animX = kf(p, keys, new float[]{-Mth.PI, -Mth.PI, -Mth.PI * 0.92f, -1.35f, -0.35f, 0, -0.55f, 0});
            float animZ = kf(p, keys, new float[]{0.15f, 0.15f, 0.3f, 0.25f, 0.2f, 0.05f, 1.05f, 0.05f});
            // claw motion (0.15-0.38): arms alternate
            float claw = p > 0.15f && p < 0.38f ? Mth.sin(t * 1.1f) * 0.22f : 0;
            // heave (0.5-0.72): slower alternating push
            float push = p > 0.5f && p < 0.72f ? Mth.sin(t * 0.7f) * 0.25f : 0;
            // shake (0.85-0.93): a fast tremble
            float shake = p > 0.85f && p < 0.93f ? Mth.sin(t * 2.6f) * 0.08f : 0;
            // Claw and push are added on one arm and subtracted on the other, so the arms move in
            // opposite phase.
            rightArm.xRot = animX + claw + push;
            leftArm.xRot = animX - claw - push;
            rightArm.zRot = animZ + shake;
            // The left arm's zRot is mirrored so both arms spread outward.
            leftArm.zRot = -animZ - shake;
            // reset arm yaw
            rightArm.yRot = 0;
            leftArm.yRot = 0;

            // --- head: tilted down early, level as he rises, a brief look up before settling;
            //     sways side to side mid-rise ---
            head.xRot = kf(p, keys, new float[]{0.7f, 0.7f, 0.75f, 0.65f, 0.35f, 0, -0.65f, 0}) + shake;
            // Outside the sway window the yaw is forced to 0, so the head does not follow the look
            // direction during the rise.
            head.yRot = p > 0.38f && p < 0.72f ? Mth.sin(t * 0.25f) * 0.3f : 0;

            // --- legs: still until the heave ends, then a step and settle ---
            rightLeg.xRot = kf(p, keys, new float[]{0, 0, 0, 0, -1.1f, 0, 0.1f, 0});
            leftLeg.xRot = kf(p, keys, new float[]{0, 0, 0, 0, 0.3f, -0.6f, -0.1f, 0});
        }
    }
}
