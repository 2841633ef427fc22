// Stand-in for the host (Minecraft/Fabric), not the host: a server level: ticks time, weather and entities; Fabric entity load events; players.
package net.minecraft.server.level;

import java.util.*;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import org.jspecify.annotations.Nullable;

public class ServerLevel extends Level implements AttachmentTarget, ServerLevelAccessor {
    private final MinecraftServer server;
    private final Set<Long> forcedChunks = new HashSet<>();
    private LevelData.RespawnData respawnData;
    private int clearWeatherTime, weatherTime;
    public int particlesSent;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height) {
        super(dimension, false, minY, height);
        this.server = server;
        this.respawnData = LevelData.RespawnData.of(dimension, new BlockPos(0, Math.max(minY, -60), 0), 0, 0);
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public LevelData.RespawnData getRespawnData() { return respawnData; }

    /**
     * Day time always advances here, unlike vanilla, which respects the daylight cycle gamerule.
     * Rain never starts on its own once the clear time runs out, which vanilla's weather cycle
     * does.
     */
    public void tick() {
        setGameTime(getGameTime() + 1);
        setDayTime(getDayTime() + 1);
        tickBlocks();
        if (clearWeatherTime > 0) clearWeatherTime--;
        else if (weatherTime > 0 && --weatherTime == 0) setWeatherParameters(0, 0, false, false);
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved() && !(e instanceof ServerPlayer) && !e.isPassenger()) {
                e.tick();
                for (Entity p : e.getPassengers()) if (!p.isRemoved()) p.rideTick(); // a riding player too: his vehicle places him
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.weatherTime = weatherTime;
        setRaining(raining);
        setThundering(raining && thundering);
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        EntitySpawnReason reason = entity.spawnReason == null ? EntitySpawnReason.NATURAL : entity.spawnReason;
        if (entity.isRemoved() || entities.contains(entity)) return false;
        if (!ServerEntityEvents.ALLOW_LOAD.invoker().allowLoad(entity, this, reason, false)) return false;
        addDuringTeleport(entity);
        return true;
    }

    public void addFreshEntityWithPassengers(Entity entity) {
        if (addFreshEntity(entity)) for (Entity p : entity.getPassengers()) addFreshEntityWithPassengers(p);
    }

    public void addDuringTeleport(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }


    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        if (entities.remove(player) && !player.isRemoved()) ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(player, this);
    }

    /** The block entity's update packet goes to the players in this level. */
    @Override public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {
        var be = getBlockEntity(pos);
        var packet = be == null ? null : be.getUpdatePacket();
        if (packet != null) for (ServerPlayer p : players()) p.connection.send(packet);
    }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities); }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p && !p.isRemoved()) out.add(p);
        return out;
    }

    /**
     * Nothing is sent to players; the return value counts every player in the level, whereas
     * vanilla counts only those in range that received the packet.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesSent += Math.max(count, 1);
        return players().size();
    }

    public boolean setChunkForced(int x, int z, boolean forced) {
        long k = ChunkPos.asLong(x, z);
        return forced ? forcedChunks.add(k) : forcedChunks.remove(k);
    }
}
