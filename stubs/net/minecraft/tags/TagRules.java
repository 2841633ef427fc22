// Stand-in for the host (Minecraft/Fabric), not the host: shared rules for pattern-based vanilla tags.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;

final class TagRules {
    static boolean log(Identifier id) {
        String p = id.getPath();
        return !p.equals("mushroom_stem") && (p.endsWith("_log") || p.endsWith("_wood") || p.endsWith("_stem") || p.endsWith("_hyphae"));
    }
    private TagRules() {}
}
