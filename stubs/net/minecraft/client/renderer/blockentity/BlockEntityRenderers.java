// Stand-in for the host (Minecraft/Fabric), not the host: providers; submit() renders one.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.*;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.phys.Vec3;

public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new HashMap<>();
    public static <T extends BlockEntity, S extends BlockEntityRenderState> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, S> p) { PROVIDERS.put(type, p); }

    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> boolean submit(T be, float pt, PoseStack pose, SubmitNodeCollector c) {
        var p = (BlockEntityRendererProvider<T, BlockEntityRenderState>) PROVIDERS.get(be.getType());
        if (p == null) return false;
        // A new renderer is built on every call, with the camera at zero and no crumbling overlay,
        // while the game builds renderers once and reuses them.
        var r = p.create(new BlockEntityRendererProvider.Context(new ItemModelResolver()));
        BlockEntityRenderState s = r.createRenderState();
        r.extractRenderState(be, s, pt, Vec3.ZERO, null);
        r.submit(s, pose, c, new CameraRenderState());
        return true;
    }
}
