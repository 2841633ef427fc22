// Stand-in for the host (Minecraft/Fabric), not the host: receivers by payload type; deliver() runs one.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.*;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type, handler) == null;
    }

    public static boolean hasReceiver(CustomPacketPayload.Type<?> type) { return RECEIVERS.containsKey(type); }

    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> boolean deliver(T payload) {
        var h = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        // The handler runs at once on the calling thread here; Fabric runs play receivers on the
        // client's main thread.
        if (h != null) h.receive(payload, () -> Minecraft.getInstance().player);
        return h != null;
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }
    public interface Context { LocalPlayer player(); }
}
