// Stand-in for the host (Minecraft/Fabric), not the host: kind and texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;
import org.jspecify.annotations.Nullable;

public record RenderType(String name, @Nullable Identifier texture) {}
