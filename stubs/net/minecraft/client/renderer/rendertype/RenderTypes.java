// Stand-in for the host (Minecraft/Fabric), not the host: entity render types.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/**
 * Each factory only pairs a name with the texture. The game's render types also carry shader and
 * blending state.
 */
public final class RenderTypes {
    public static RenderType entityCutout(Identifier t) { return new RenderType("entity_cutout", t); }
    public static RenderType entityCutoutNoCull(Identifier t) { return new RenderType("entity_cutout_no_cull", t); }
    public static RenderType entityTranslucent(Identifier t) { return new RenderType("entity_translucent", t); }
    public static RenderType entityTranslucentEmissive(Identifier t) { return new RenderType("entity_translucent_emissive", t); }
    public static RenderType itemEntityTranslucentCull(Identifier t) { return new RenderType("item_entity_translucent_cull", t); }
    public static RenderType armorCutoutNoCull(Identifier t) { return new RenderType("armor_cutout_no_cull", t); }
    public static RenderType eyes(Identifier t) { return new RenderType("eyes", t); }
}
