// Stand-in for the host (Minecraft/Fabric), not the host: a type filter for entity queries.
package net.minecraft.world.level.entity;

import org.jspecify.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> c) {
        return new EntityTypeTest<>() {
            @Override public @Nullable T tryCast(B b) { return c.isInstance(b) ? c.cast(b) : null; }
            @Override public Class<? extends B> getBaseClass() { return c; }
        };
    }
    @Nullable T tryCast(B b);
    Class<? extends B> getBaseClass();
}
