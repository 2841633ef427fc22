// Stand-in for the host (Minecraft/Fabric), not the host: an atlas sprite name.
package net.minecraft.client.resources.model.sprite;

import net.minecraft.resources.Identifier;

public record Material(Identifier texture) {}
