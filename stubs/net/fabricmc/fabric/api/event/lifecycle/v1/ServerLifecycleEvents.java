// Stand-in for the host (Minecraft/Fabric), not the host: server lifecycle events, fired by the host start.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = EventFactory.createArrayBacked(ServerStarted.class, ls -> s -> { for (ServerStarted l : ls) l.onServerStarted(s); });
    public interface ServerStarted { void onServerStarted(MinecraftServer server); }
}
