// Stand-in for the host (Minecraft/Fabric), not the host: adds renderer providers.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.renderer.entity.*;
import net.minecraft.world.entity.*;

public final class EntityRendererRegistry {
    public static <E extends Entity> void register(EntityType<? extends E> type, EntityRendererProvider<E> provider) {
        EntityRenderDispatcher.PROVIDERS.put(type, provider);
    }
}
