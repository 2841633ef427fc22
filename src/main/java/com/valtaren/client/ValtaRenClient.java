/*
 * Client entry point that sets up rendering for the mod. It registers model layers and entity
 * renderers for each mob, a tinted fluid look for blood, the language hook, camera shake, the
 * guide screen opener, the summoning circle's block entity renderer, and a ring layer added to
 * player renderers. Each layer registration is paired with the renderer that bakes it through its
 * LAYER constant.
 */
package com.valtaren.client;

import com.valtaren.ValtaRen;
import com.valtaren.guide.SummoningGuideItem;
import com.valtaren.planet.ProteaFluids;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityRenderLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.resources.Identifier;

public class ValtaRenClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ModelLayerRegistry.registerModelLayer(ValtaRenModel.LAYER, ValtaRenModel::createLayer);
        EntityRendererRegistry.register(ValtaRen.KING_PROTEA, ValtaRenRenderer::new);
        // Frankenstein, Medusa and Ereshkigal reuse ValtaRenModel's layer definition under their
        // own layer locations, so each renderer bakes the same mesh shape and then applies its own
        // texture.
        ModelLayerRegistry.registerModelLayer(FrankensteinRenderer.LAYER, ValtaRenModel::createLayer);
        EntityRendererRegistry.register(ValtaRen.FRANKENSTEIN, FrankensteinRenderer::new);
        ModelLayerRegistry.registerModelLayer(MedusaRenderer.LAYER, ValtaRenModel::createLayer);
        EntityRendererRegistry.register(ValtaRen.MEDUSA, MedusaRenderer::new);
        ModelLayerRegistry.registerModelLayer(EreshkigalRenderer.LAYER, ValtaRenModel::createLayer);
        EntityRendererRegistry.register(ValtaRen.ERESHKIGAL, EreshkigalRenderer::new);
        // Pegasus is the only mob here with its own layer factory, which builds the wings.
        ModelLayerRegistry.registerModelLayer(PegasusRenderer.WINGS, PegasusRenderer::createWings);
        EntityRendererRegistry.register(ValtaRen.PEGASUS, PegasusRenderer::new);
        // blood fluid: the vanilla water sprites, tinted red
        FluidRenderingRegistry.register(
                ProteaFluids.BLOOD, ProteaFluids.FLOWING_BLOOD,
                new FluidModel.Unbaked(
                        new Material(
                                Identifier.withDefaultNamespace("block/water_still")),
                        new Material(
                                Identifier.withDefaultNamespace("block/water_flow")),
                        new Material(
                                Identifier.withDefaultNamespace("block/water_overlay")),
                        state -> 0xFF9E0B12));
        ModLang.init();
        // Hooks up the shake packet receiver and the end-of-tick camera update on the client.
        CameraShake.register();
        // the guide item opens this screen
        SummoningGuideItem.openScreen =
                () -> Minecraft.getInstance().gui.setScreen(
                        new SummoningGuideScreen());
        // Block entities of the summoning circle type are drawn by SummoningCircleRenderer, which
        // the method reference constructs for each context.
        BlockEntityRenderers.register(ValtaRen.SUMMONING_CIRCLE_BE, SummoningCircleRenderer::new);
        // ring layer on player (avatar) renderers
        ModelLayerRegistry.registerModelLayer(RingLayer.LAYER, RingLayer::createLayer);
        // Runs once for each living entity renderer as it is built. Only avatar renderers, which
        // draw players, get a RingLayer, baked from the context's model set using the layer
        // registered just above.
        LivingEntityRenderLayerRegistrationCallback.EVENT.register((type, renderer, helper, context) -> {
            if (renderer instanceof AvatarRenderer<?> avatarRenderer) {
                helper.register(new RingLayer(avatarRenderer, context.getModelSet()));
            }
        });
    }
}
