// Stand-in for the host (Minecraft/Fabric), not the host: an atlas sprite.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public record TextureAtlasSprite(Identifier name) {}
