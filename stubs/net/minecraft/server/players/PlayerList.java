// Stand-in for the host (Minecraft/Fabric), not the host: the online players, login and respawn.
package net.minecraft.server.players;

import java.util.*;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public List<ServerPlayer> getPlayers() { return players; }

    public @Nullable ServerPlayer getPlayer(UUID id) {
        for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
        return null;
    }

    public @Nullable ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.getName().getString().equals(name)) return p;
        return null;
    }

    /**
     * A player joins directly, with no connection handshake, saved data or join broadcast as in
     * vanilla.
     */
    public ServerPlayer login(String name, ServerLevel level, Vec3 pos) {
        ServerPlayer p = new ServerPlayer(server, level, name);
        p.setPos(pos.x, pos.y, pos.z);
        players.add(p);
        level.addDuringTeleport(p);
        return p;
    }

    public ServerPlayer respawn(ServerPlayer old, boolean alive, Entity.RemovalReason reason) {
        players.remove(old);
        old.level().removePlayerImmediately(old, reason);
        TeleportTransition t = old.findRespawnPositionAndUseSpawnBlock(!alive, TeleportTransition.DO_NOTHING);
        ServerPlayer p = new ServerPlayer(server, t.newLevel(), old.getName().getString());
        p.restoreFrom(old, alive);
        AttachmentTarget.copy(old, p, alive);
        p.snapTo(t.position().x, t.position().y, t.position().z, t.yRot(), t.xRot());
        players.add(p);
        t.newLevel().addDuringTeleport(p);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(old, p, alive);
        return p;
    }
}
