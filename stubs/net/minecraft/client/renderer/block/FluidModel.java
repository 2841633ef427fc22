// Stand-in for the host (Minecraft/Fabric), not the host: fluid sprites and tint.
package net.minecraft.client.renderer.block;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.resources.model.sprite.Material;
import org.jspecify.annotations.Nullable;

public class FluidModel {
    public record Unbaked(Material stillMaterial, Material flowingMaterial, @Nullable Material overlayMaterial,
                          @Nullable BlockTintSource tintSource) {}
}
