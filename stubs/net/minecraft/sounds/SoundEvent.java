// Stand-in for the host (Minecraft/Fabric), not the host: a sound, by id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, float range) {
    /**
     * Range is fixed at 16 here; the game's variable-range sound has no fixed range and reaches 16
     * blocks times the volume when the volume is above 1.
     */
    public static SoundEvent createVariableRangeEvent(Identifier id) { return new SoundEvent(id, 16f); }
    public Identifier getLocation() { return location; }
}
