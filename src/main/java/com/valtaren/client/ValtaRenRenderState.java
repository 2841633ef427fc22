package com.valtaren.client;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/** Render state carrying the body scale into the renderer. */
public class ValtaRenRenderState extends HumanoidRenderState {
    /**
     * Default used until extractRenderState copies the entity's own scale.
     */
    public float proteaScale = 2.0f;
}
