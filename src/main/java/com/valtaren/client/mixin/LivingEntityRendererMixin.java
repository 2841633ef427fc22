package com.valtaren.client.mixin;

import com.valtaren.ValtaRen;
import com.valtaren.ereshkigal.Souls;
import com.valtaren.medusa.Gorgon;

import net.fabricmc.fabric.api.client.rendering.v1.RenderStateDataKey;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Petrification model override + spectral "soul" look of entities whose soul
 *  the Ereshkigal transfer has taken. Flags travel via the render-state data map
 *  (Fabric RenderStateDataKey); only vanilla render types are used. */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {
    /** true while petrified. */
    @Unique
    private static final RenderStateDataKey<Boolean> VALTAREN_STONE = RenderStateDataKey.create(() -> "valtaren petrified");
    /** stone texture drawn over a petrified entity. */
    @Unique
    private static final Identifier VALTAREN_STONE_TEX = ValtaRen.id("textures/entity/petrified.png");

    /** true for an entity whose soul the Ereshkigal transfer has taken. */
    @Unique
    private static final RenderStateDataKey<Boolean> VALTAREN_SOUL = RenderStateDataKey.create(() -> "valtaren soul");

    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V", at = @At("RETURN"))
    private void valtaren$stone(LivingEntity entity, LivingEntityRenderState state, float partialTicks, CallbackInfo ci) {
        // Written on every extraction, false included, so the flag never outlives the
        // petrification it reflects.
        state.setData(VALTAREN_STONE, Gorgon.isPetrified(entity));
        state.setData(VALTAREN_SOUL, Souls.isSoul(entity));
        // Only players get WORN written. Boolean.TRUE.equals turns an absent attachment into
        // false.
        if (entity instanceof net.minecraft.world.entity.player.Player) state.setData(com.valtaren.client.RingLayer.WORN, Boolean.TRUE.equals(entity.getAttached(com.valtaren.ring.ProteaRing.WORN)));
    }

    /**
     * At HEAD, a return value is set only for stone or soul, so any other state falls through to
     * vanilla.
     */
    @Inject(method = "getRenderType", at = @At("HEAD"), cancellable = true)
    private void valtaren$stoneType(LivingEntityRenderState state, boolean isBodyVisible, boolean forceTransparent, boolean appearGlowing, CallbackInfoReturnable<RenderType> cir) {
        // Stone takes priority over soul, and only while the body is visible. An invisible
        // petrified entity falls through to the soul check, and with neither flag set the vanilla
        // render type is used.
        if (isBodyVisible && Boolean.TRUE.equals(state.getData(VALTAREN_STONE))) {
            // Opaque cutout: a petrified entity blocks what's behind it.
            cir.setReturnValue(RenderTypes.entityCutout(VALTAREN_STONE_TEX));
        } else if (Boolean.TRUE.equals(state.getData(VALTAREN_SOUL))) {
            // Soul: emissive translucency of the entity's own texture.
            cir.setReturnValue(RenderTypes.entityTranslucentEmissive(getTextureLocation(state)));
        }
    }

    /** Soul tint: multiplies the model by a partly transparent ARGB tone. */
    @Inject(method = "getModelTint", at = @At("HEAD"), cancellable = true)
    private void valtaren$soulTint(LivingEntityRenderState state, CallbackInfoReturnable<Integer> cir) {
        // ARGB tone: alpha 0xA8 = 168/255, about 66% opacity; red 0xFF, green 0xE9, blue 0xA8.
        if (Boolean.TRUE.equals(state.getData(VALTAREN_SOUL))) cir.setReturnValue(0xA8FFE9A8);
    }

    /** Soul entities render without their render layers. */
    @Inject(method = "shouldRenderLayers", at = @At("HEAD"), cancellable = true)
    private void valtaren$soulLayers(LivingEntityRenderState state, CallbackInfoReturnable<Boolean> cir) {
        if (Boolean.TRUE.equals(state.getData(VALTAREN_SOUL))) cir.setReturnValue(false);
    }

    /**
     * Bound to the renderer's own method, so the soul look keeps each entity's texture.
     */
    @Shadow public abstract Identifier getTextureLocation(LivingEntityRenderState state);
}
