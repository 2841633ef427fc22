// Stand-in for the host (Minecraft/Fabric), not the host: fired when a player moves to another level (ServerPlayer.teleport).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class ServerEntityLevelChangeEvents {
    public static final Event<AfterPlayerChange> AFTER_PLAYER_CHANGE_LEVEL = EventFactory.createArrayBacked(AfterPlayerChange.class, ls -> (p, o, d) -> { for (AfterPlayerChange l : ls) l.afterChangeLevel(p, o, d); });
    public interface AfterPlayerChange { void afterChangeLevel(ServerPlayer player, ServerLevel origin, ServerLevel destination); }
}
