// Stand-in for the host (Minecraft/Fabric), not the host: a player's skin texture and arm model.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier body, PlayerModelType model) {}
