// Stand-in for the host (Minecraft/Fabric), not the host: fired by Minecraft.tick().
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.client.Minecraft;

public final class ClientTickEvents {
    public static final Event<EndTick> END_CLIENT_TICK = EventFactory.createArrayBacked(EndTick.class, cbs -> mc -> { for (EndTick c : cbs) c.onEndTick(mc); });
    public interface EndTick { void onEndTick(Minecraft client); }
}
