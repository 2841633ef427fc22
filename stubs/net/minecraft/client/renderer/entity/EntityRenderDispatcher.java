// Stand-in for the host (Minecraft/Fabric), not the host: makes and finds renderers.
package net.minecraft.client.renderer.entity;

import java.util.*;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.layers.*;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.*;

public class EntityRenderDispatcher {
    public static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new HashMap<>();
    public final EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityModelSet(), new EquipmentLayerRenderer(), new ItemModelResolver());
    private final Map<Object, EntityRenderer<?, ?>> renderers = new HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Entity> EntityRenderer<T, ?> getRenderer(T e) {
        boolean slim = e instanceof LocalPlayer lp && lp.skin.model() == PlayerModelType.SLIM;
        // Players are cached under a Boolean for slim or wide and other entities under their type.
        // A type with no provider gets the Plain biped here, while the game has a renderer
        // registered for each type.
        return (EntityRenderer<T, ?>) renderers.computeIfAbsent(e instanceof Player ? slim : e.getType(), k -> {
            EntityRendererProvider<?> p = PROVIDERS.get(e.getType());
            EntityRenderer<?, ?> r = e instanceof Player ? new AvatarRenderer<>(context, slim)
                    : p != null ? p.create(context) : new Plain(context, e.getType());
            if (r instanceof LivingEntityRenderer<?, ?, ?> living)
                LivingEntityRenderLayerRegistrationCallback.EVENT.invoker().registerRenderers((EntityType<? extends LivingEntity>) e.getType(), living,
                        layer -> living.addLayer((RenderLayer) layer), context);
            return r;
        });
    }

    static final class Plain extends LivingEntityRenderer<LivingEntity, HumanoidRenderState, HumanoidModel<HumanoidRenderState>> {
        private final Identifier id;

        Plain(EntityRendererProvider.Context ctx, EntityType<?> type) { // a biped with the vanilla texture path
            super(ctx, new HumanoidModel<>(ctx.bakeLayer(ModelLayers.PLAYER)), 0.5f);
            id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        }

        @Override public HumanoidRenderState createRenderState() { return new HumanoidRenderState(); }
        @Override public Identifier getTextureLocation(HumanoidRenderState s) { return id.withPath("textures/entity/" + id.getPath() + ".png"); }
    }
}
