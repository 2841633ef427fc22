// Stand-in for the host (Minecraft/Fabric), not the host: entity load/unload events, fired by ServerLevel.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.*;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;

public final class ServerEntityEvents {
    public static final Event<AllowLoad> ALLOW_LOAD = EventFactory.createArrayBacked(AllowLoad.class, ls -> (e, w, r, d) -> {
        for (AllowLoad l : ls) if (!l.allowLoad(e, w, r, d)) return false;
        return true;
    });
    public static final Event<Load> ENTITY_LOAD = EventFactory.createArrayBacked(Load.class, ls -> (e, w) -> { for (Load l : ls) l.onLoad(e, w); });
    public static final Event<Unload> ENTITY_UNLOAD = EventFactory.createArrayBacked(Unload.class, ls -> (e, w) -> { for (Unload l : ls) l.onUnload(e, w); });
    public interface AllowLoad { boolean allowLoad(Entity entity, ServerLevel level, EntitySpawnReason reason, boolean fromDisk); }
    public interface Load { void onLoad(Entity entity, ServerLevel level); }
    public interface Unload { void onUnload(Entity entity, ServerLevel level); }
}
