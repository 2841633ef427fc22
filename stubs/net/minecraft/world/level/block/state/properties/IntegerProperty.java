// Stand-in for the host (Minecraft/Fabric), not the host: an int range property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.stream.IntStream;

public final class IntegerProperty extends Property<Integer> {
    public final int min, max;
    private final List<Integer> values;
    private IntegerProperty(String name, int min, int max) {
        super(name); this.min = min; this.max = max; values = IntStream.rangeClosed(min, max).boxed().toList();
    }
    /**
     * Unlike Minecraft's, this accepts a negative min, or a max not above min.
     */
    public static IntegerProperty create(String name, int min, int max) { return new IntegerProperty(name, min, max); }
    @Override public List<Integer> getPossibleValues() { return values; }
    @Override public String getName(Integer v) { return v.toString(); }
}
