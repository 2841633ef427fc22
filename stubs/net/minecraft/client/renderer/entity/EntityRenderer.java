// Stand-in for the host (Minecraft/Fabric), not the host: extracts a render state.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected float shadowRadius;
    protected EntityRenderer(EntityRendererProvider.Context context) {}
    public abstract S createRenderState();

    public final S createRenderState(T entity, float pt) {
        S s = createRenderState();
        extractRenderState(entity, s, pt);
        s.shadowRadius = getShadowRadius(s);
        return s;
    }

    /**
     * Only these fields are filled; the game's extraction also fills light, name tag and leash
     * data.
     */
    public void extractRenderState(T e, S s, float pt) {
        s.entityType = e.getType();
        s.x = e.getX();
        s.y = e.getY();
        s.z = e.getZ();
        s.ageInTicks = e.tickCount + pt;
        s.boundingBoxWidth = e.getBbWidth();
        s.boundingBoxHeight = e.getBbHeight();
        s.isInvisible = e.isInvisible();
    }

    protected float getShadowRadius(S state) { return shadowRadius; }
    public void submit(S state, PoseStack pose, SubmitNodeCollector collector, CameraRenderState camera) {}
}
