/*
 * Draws the items held by a summoning circle block entity in two phases. Extraction copies the
 * non-empty stacks into item render states and records a clock. Submit then positions each stack
 * using only that state. A single stack sits at the block's center; several are spaced evenly on a
 * 0.22-block ring that turns with time. Every stack bobs and spins.
 */
package com.valtaren.client;

import com.valtaren.summon.SummoningCircleBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws the items placed on the summoning circle, floating over its center: a single
 * item stays centered and bobs, several circle around the center in a slow rotating ring.
 */
public class SummoningCircleRenderer implements BlockEntityRenderer<SummoningCircleBlockEntity, SummoningCircleRenderer.State> {
    /**
     * Taken from the renderer context and used in extraction to turn stacks into drawable item
     * states.
     */
    private final ItemModelResolver itemModelResolver;

    /** Renderer state: the non-empty stacks' render states and the animation clock. */
    public static class State extends BlockEntityRenderState {
        public List<ItemStackRenderState> items = new ArrayList<>();
        public float time;
    }

    public SummoningCircleRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(SummoningCircleBlockEntity be, State state,
                                   float partialTicks, Vec3 cameraPosition,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) {
        BlockEntityRenderer.super.extractRenderState(be, state, partialTicks, cameraPosition, breakProgress);
        // A fresh list each frame, so a stack removed since the last frame is no longer drawn.
        state.items = new ArrayList<>();
        // Truncating the packed position and adding the slot index gives each slot the same seed
        // every frame.
        int seed = (int) be.getBlockPos().asLong();
        for (int i = 0; i < be.getItems().size(); i++) {
            // Empty slots are skipped, so list positions can differ from slot numbers and n counts
            // only filled slots.
            if (be.getItems().get(i).isEmpty()) continue;
            ItemStackRenderState stackState = new ItemStackRenderState();
            this.itemModelResolver.updateForTopItem(stackState, be.getItems().get(i),
                ItemDisplayContext.GROUND, be.getLevel(), (ItemOwner) null, seed + i);
            state.items.add(stackState);
        }
        // Adding partial ticks makes motion smooth between ticks; with no level the clock starts
        // from 0.
        state.time = (be.getLevel() != null ? be.getLevel().getGameTime() : 0) + partialTicks;
    }

    @Override
    public void submit(State state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        // Spread the items evenly around a slowly rotating ring.
        int n = state.items.size();
        for (int i = 0; i < n; i++) {
            ItemStackRenderState stack = state.items.get(i);
            if (stack.isEmpty()) continue;
            poseStack.pushPose();
            // Items are spaced 2π/n apart: with n = 3 the offsets are 0, 2.09 and 4.19 radians,
            // added to a base that turns 0.03 rad per tick. Math.max keeps the division away from
            // zero.
            double ang = state.time * 0.03 + i * (Math.PI * 2 / Math.max(1, n));
            double r = n == 1 ? 0 : 0.22;
            // The phase offset i keeps stacks bobbing out of step; the height varies by up to 0.04
            // blocks.
            float bob = (float) Math.sin(state.time * 0.08 + i) * 0.04f;
            poseStack.translate(0.5 + Math.cos(ang) * r, 0.25 + bob, 0.5 + Math.sin(ang) * r);
            // Each stack spins 2 degrees per tick, offset 40 degrees from the previous one.
            poseStack.rotateDegrees(Axis.YP, state.time * 2f + i * 40);
            poseStack.scale(0.6f, 0.6f, 0.6f);
            stack.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
            poseStack.popPose();
        }
    }
}
