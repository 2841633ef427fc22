// Stand-in for the host (Minecraft/Fabric), not the host: the server's player: permission, messages kept in order, menus, respawn point, travel between levels.
package net.minecraft.server.level;

import java.util.*;
import net.fabricmc.fabric.api.entity.event.v1.ServerEntityLevelChangeEvents;
import net.minecraft.commands.*;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.*;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.*;
import org.jspecify.annotations.Nullable;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final List<Message> messages = new ArrayList<>();
    public @Nullable Component menuTitle;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    /**
     * Players start at level 4 here, while vanilla takes permission from the operator list.
     */
    private int permissionLevel = 4, containerCounter;
    private @Nullable RespawnConfig respawnConfig;
    public record Message(String kind, Component text) {}
    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {}

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    public MinecraftServer getServer() { return server; }
    public void setPermissionLevel(int level) { permissionLevel = level; }
    public ServerStatsCounter getStats() { return stats; }
    @Override public boolean acceptsSuccess() { return true; }
    @Override public boolean acceptsFailure() { return true; }
    @Override public boolean shouldInformAdmins() { return true; }
    @Override public void sendSystemMessage(Component c) { sendSystemMessage(c, false); }

    public void sendSystemMessage(Component c, boolean overlay) {
        if (overlay) sendOverlayMessage(c);
        else { super.sendSystemMessage(c); messages.add(new Message("chat", c)); }
    }

    @Override public void sendOverlayMessage(Component c) { super.sendOverlayMessage(c); messages.add(new Message("overlay", c)); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), new Vec2(getXRot(), getYRot()), level(), permissionLevel, getName().getString(), getName(), server, this);
    }

    public GameType gameMode() { return gameMode.getGameModeForPlayer(); }

    public void setGameMode(GameType type) {
        gameMode.changeGameModeForPlayer(type);
        getAbilities().instabuild = type == GameType.CREATIVE;
        getAbilities().mayfly = getAbilities().invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
    }

    @Override public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    @Override public boolean isCreative() { return gameMode() == GameType.CREATIVE; }

    @Override
    public void tick() {
        super.tick();
        if (isAlive()) getFoodData().tick(this);
    }

    @Override
    public void die(DamageSource source) {
        boolean first = !dead && !isRemoved();
        super.die(source);
        if (first && dead) {
            closeContainer();
            Entity k = source.getEntity();
            // The death message goes only to this player; vanilla broadcasts it to the server.
            sendSystemMessage(k == null ? Component.translatable("death.attack." + source.getMsgId(), getName())
                    : Component.translatable("death.attack." + source.getMsgId(), getName(), k.getName()));
        }
    }

    @Override public void awardKillScore(Entity victim, DamageSource source) { stats.increment(this, Stats.ENTITY_KILLED.get(victim.getType()), 1); }

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        menuTitle = provider.getDisplayName();
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        AbstractContainerMenu m = containerMenu;
        containerMenu = inventoryMenu;
        if (m != inventoryMenu) m.removed(this);
    }

    public void setInvulnerableTime(int ticks) { invulnerableTime = ticks; }
    public @Nullable RespawnConfig getRespawnConfig() { return respawnConfig; }

    public void setRespawnPosition(@Nullable RespawnConfig config, boolean sendMessage) {
        respawnConfig = config;
        if (sendMessage && config != null) sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
    }

    /**
     * useCharge is ignored and no bed or anchor block is checked, unlike vanilla, which can fall
     * back to world spawn when the block is gone.
     */
    public TeleportTransition findRespawnPositionAndUseSpawnBlock(boolean useCharge, TeleportTransition.PostTeleportTransition post) {
        ServerLevel level = respawnConfig == null ? null : server.getLevel(respawnConfig.respawnData().dimension());
        LevelData.RespawnData d = level != null ? respawnConfig.respawnData() : (level = server.overworld()).getRespawnData();
        return new TeleportTransition(level, Vec3.atBottomCenterOf(d.pos()), Vec3.ZERO, d.yaw(), 0, post);
    }

    /**
     * The inventory carries over only when alive; the keepInventory gamerule is not consulted as
     * in vanilla.
     */
    public void restoreFrom(ServerPlayer old, boolean alive) {
        permissionLevel = old.permissionLevel;
        respawnConfig = old.respawnConfig;
        setGameMode(old.gameMode());
        messages.addAll(old.messages);
        if (alive) {
            getInventory().replaceWith(old.getInventory());
            setHealth(old.getHealth());
            foodData = old.getFoodData();
        }
    }

    @Override
    public ServerPlayer teleport(TeleportTransition t) {
        ServerLevel from = level(), to = t.newLevel();
        if (from != to) {
            stopRiding();
            from.removePlayerImmediately(this, Entity.RemovalReason.CHANGED_DIMENSION);
            setLevel(to);
        }
        snapTo(t.position().x, t.position().y, t.position().z, t.yRot(), t.xRot());
        if (from != to) to.addDuringTeleport(this);
        setDeltaMovement(t.deltaMovement());
        t.postTeleportTransition().onTransition(this);
        if (from != to) ServerEntityLevelChangeEvents.AFTER_PLAYER_CHANGE_LEVEL.invoker().afterChangeLevel(this, from, to);
        return this;
    }
}
