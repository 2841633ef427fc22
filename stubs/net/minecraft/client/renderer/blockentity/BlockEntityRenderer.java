// Stand-in for the host (Minecraft/Fabric), not the host: extract a state, submit it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public interface BlockEntityRenderer<T extends BlockEntity, S extends BlockEntityRenderState> {
    S createRenderState();

    /**
     * Only the position is copied, while the game's extraction also fills block state, light and
     * break progress.
     */
    default void extractRenderState(T be, S state, float pt, Vec3 cameraPos, ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress) { state.blockPos = be.getBlockPos(); }

    void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera);
}
