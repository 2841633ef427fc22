// Stand-in for the host (Minecraft/Fabric), not the host: the player's connection; packets are recorded, titles kept as messages.
package net.minecraft.server.network;

import java.util.*;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.*;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    public final List<Packet<?>> sent = new ArrayList<>();
    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) {
        sent.add(packet);
        if (packet instanceof ClientboundSetTitleTextPacket p) player.messages.add(new ServerPlayer.Message("title", p.text()));
        if (packet instanceof ClientboundSetSubtitleTextPacket p) player.messages.add(new ServerPlayer.Message("subtitle", p.text()));
    }
}
