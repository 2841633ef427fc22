// Stand-in for the host (Minecraft/Fabric), not the host: the player renderer.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;

public class AvatarRenderer<T extends Player> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {
    private final EntityRendererProvider.Context ctx;

    public AvatarRenderer(EntityRendererProvider.Context ctx, boolean slim) {
        super(ctx, new PlayerModel(ctx.bakeLayer(slim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER)), 0.5f);
        this.ctx = ctx;
        // Only the held-item layer is added, while the game's player renderer also adds armor,
        // cape, elytra and other layers.
        addLayer(new ItemInHandLayer<>(this));
    }

    @Override public AvatarRenderState createRenderState() { return new AvatarRenderState(); }
    @Override public Identifier getTextureLocation(AvatarRenderState s) { return s.skin.body(); }

    @Override
    public void extractRenderState(T p, AvatarRenderState s, float pt) {
        super.extractRenderState(p, s, pt);
        HumanoidMobRenderer.extractHumanoidRenderState(p, s, pt, ctx.getItemModelResolver());
        if (p instanceof LocalPlayer lp) s.skin = lp.skin;
    }
}
