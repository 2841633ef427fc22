// Stand-in for the host (Minecraft/Fabric), not the host: player state with skin.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.PlayerSkin;

public class AvatarRenderState extends HumanoidRenderState {
    public PlayerSkin skin = LocalPlayer.STEVE;
}
