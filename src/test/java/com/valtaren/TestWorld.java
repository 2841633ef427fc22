package com.valtaren;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.valtaren.ereshkigal.UnderworldPeace;
import com.valtaren.ereshkigal.kur.KurPrison;
import com.valtaren.ring.ProteaRing;
import com.valtaren.summon.ServantMemory;
import com.valtaren.world.Planet;
import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

/** The shared fixture: one server booted from fabric.mod.json for every test class; each test starts clean. */
public final class TestWorld {
    private TestWorld() {}

    public static MinecraftServer server() { return Host.boot(); }

    /** The operator Dev at the spawn in the Overworld, alive, healthy, empty-handed, free (no planet home, not in Kur,
     *  no ring, no servant remembered), no menu; no entity but players loaded. */
    public static ServerPlayer reset() {
        MinecraftServer server = server();
        ServerPlayer p = Host.player();
        // A dead player is respawned first, because the later steps act on a living one. The
        // respawned player then replaces p.
        if (!p.isAlive()) p = server.getPlayerList().respawn(p, false, Entity.RemovalReason.KILLED);
        p.setPermissionLevel(4);
        p.stopRiding();
        p.setShiftKeyDown(false);
        p.setAttached(Planet.HOME, null);
        p.setAttached(KurPrison.DATA, null);
        p.setAttached(ProteaRing.WORN, null);
        p.setRespawnPosition(null, false);
        // Only a change of level needs a full teleport. teleportTo below then places the player
        // exactly.
        if (p.level() != server.overworld())
            p.teleport(new TeleportTransition(server.overworld(), new Vec3(0.5, -60, 0.5), Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
        p.teleportTo(0.5, -60, 0.5);
        p.setYRot(0);
        p.setXRot(0);
        p.closeContainer();
        p.getInventory().clearContent();
        p.setHealth(p.getMaxHealth());
        // Every non-player entity in every level is discarded, so only() finds just what the test
        // itself spawns.
        for (ServerLevel l : server.getAllLevels())
            for (Entity e : l.getEntities(EntityTypeTest.forClass(Entity.class), e -> !(e instanceof Player))) e.discard();
        // Servant memory is held on the Overworld rather than the player, so it is cleared there.
        server.overworld().setAttached(ServantMemory.DATA, null);
        UnderworldPeace.refresh(server, p.getUUID());
        // One tick lets the host sync the cleared state to the client before the test starts.
        Host.tick(1);
        ProteaEvents.fastMode = false;
        ProteaEvents.aiEnabled = true;
        return Host.player();
    }

    /** Runs a console line (command or player action) and returns what the player was shown, joined by newlines. */
    public static String run(String line) { return String.join("\n", Host.run(line)); }

    /** The single loaded entity of that type in the player's level. */
    public static <T extends Entity> T only(EntityType<T> type) {
        List<? extends T> all = Host.player().level().getEntities(type, e -> true);
        // Zero or several matches fail the test, naming the type.
        assertEquals(1, all.size(), "loaded " + type);
        return all.get(0);
    }

    public static BlockPos pos(int x, int y, int z) { return new BlockPos(x, y, z); }
}
