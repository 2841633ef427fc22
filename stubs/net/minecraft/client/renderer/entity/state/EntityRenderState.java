// Stand-in for the host (Minecraft/Fabric), not the host: frame state and Fabric data.
package net.minecraft.client.renderer.entity.state;

import java.util.*;
import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.world.entity.EntityType;
import org.jspecify.annotations.Nullable;

public class EntityRenderState {
    public @Nullable EntityType<?> entityType;
    public double x, y, z;
    public float ageInTicks, boundingBoxWidth, boundingBoxHeight, shadowRadius;
    public boolean isInvisible;
    public int outlineColor, lightCoords = 15728880;
    public final List<Object> shadowPieces = new ArrayList<>();
    private final Map<RenderStateDataKey<?>, Object> data = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> @Nullable T getData(RenderStateDataKey<T> key) { return (T) data.get(key); }
    public <T> void setData(RenderStateDataKey<T> key, @Nullable T value) { data.put(key, value); }
}
