// Stand-in for the host (Minecraft/Fabric), not the host: vanilla FluidTags with the members the game gives them.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    /**
     * Fixed here; Minecraft loads fluid tags from data packs.
     */
    public static final TagKey<Fluid> WATER = create("water").add("water", "flowing_water");
    public static final TagKey<Fluid> LAVA = create("lava").add("lava", "flowing_lava");
    private static TagKey<Fluid> create(String id) { return TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace(id)); }
    private FluidTags() {}
}
