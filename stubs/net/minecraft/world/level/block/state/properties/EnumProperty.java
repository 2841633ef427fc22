// Stand-in for the host (Minecraft/Fabric), not the host: an enum property.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;
    private EnumProperty(String name, List<T> values) { super(name); this.values = values; }
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> c) { return new EnumProperty<>(name, List.of(c.getEnumConstants())); }
    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> c, T... values) { return new EnumProperty<>(name, Arrays.asList(values)); }
    @Override public List<T> getPossibleValues() { return values; }
    /**
     * Enums without StringRepresentable fall back to the lowercase name; Minecraft's EnumProperty
     * accepts only StringRepresentable enums.
     */
    @Override public String getName(T v) { return v instanceof net.minecraft.util.StringRepresentable s ? s.getSerializedName() : v.name().toLowerCase(Locale.ROOT); }
}
