// Stand-in for the host (Minecraft/Fabric), not the host: a true/false property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
    private BooleanProperty(String name) { super(name); }
    public static BooleanProperty create(String name) { return new BooleanProperty(name); }
    @Override public List<Boolean> getPossibleValues() { return List.of(false, true); }
    @Override public String getName(Boolean v) { return v.toString(); }
}
