// Stand-in for the host (Minecraft/Fabric), not the host: a key into render state data (compared by identity).
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.function.Supplier;

public record RenderStateDataKey<T>(Supplier<String> name) {
    public static <T> RenderStateDataKey<T> create(Supplier<String> name) { return new RenderStateDataKey<>(name); }
}
