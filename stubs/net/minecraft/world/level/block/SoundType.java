// Stand-in for the host (Minecraft/Fabric), not the host: the sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType EMPTY = of("empty"), STONE = of("stone"), WOOD = of("wood"), GRAVEL = of("gravel"),
            GRASS = of("grass"), METAL = of("metal"), GLASS = of("glass"), WOOL = of("wool"), SAND = of("sand"),
            LANTERN = of("lantern"), CHAIN = of("chain"), MUD = of("mud"), SOUL_SAND = of("soul_sand");
    public final float volume, pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume; this.pitch = pitch; this.breakSound = breakSound; this.stepSound = stepSound;
        this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }
    private static SoundType of(String n) {
        return new SoundType(1, 1, ev(n, "break"), ev(n, "step"), ev(n, "place"), ev(n, "hit"), ev(n, "fall"));
    }
    private static SoundEvent ev(String n, String k) { return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + n + "." + k)); }
    /**
     * Only the break and place getters exist here; Minecraft's SoundType also exposes the step,
     * hit and fall sounds.
     */
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
}
