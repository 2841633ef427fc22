package com.valtaren.world;

import com.valtaren.ValtaRen;
import com.valtaren.L;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * The cherry planet dimension. Exiled players live here: it is their home and
 * respawn point, and they are sent back whenever they turn up in the Overworld.
 */
public final class Planet {
    private Planet() {}

    public static final ResourceKey<Level> PLANET = ResourceKey.create(Registries.DIMENSION, ValtaRen.id("protea_planet"));
    /** An exiled player's home on the planet; its presence marks the player as exiled. */
    public static final AttachmentType<BlockPos> HOME = AttachmentRegistry.create(ValtaRen.id("planet_home"),
            b -> b.persistent(BlockPos.CODEC).copyOnDeath());

    public static boolean isOnPlanet(Entity e) {
        return e.level().dimension() == PLANET;
    }

    /** Whether the player has a planet home set. */
    public static boolean isExiled(ServerPlayer p) {
        return p.getAttached(HOME) != null;
    }

    public static void register() {
        // Hostile mobs do not appear on the planet on their own. Only spawn eggs,
        // commands, dispensers and buckets may add them; entities loaded from disk
        // are always allowed.
        ServerEntityEvents.ALLOW_LOAD.register((entity, level, reason, fromDisk) -> {
            // Outside the planet, and for non-hostile entities, nothing is filtered.
            if (fromDisk || level.dimension() != PLANET || !(entity instanceof Enemy)) return true;
            return reason == EntitySpawnReason.SPAWN_ITEM_USE
                    || reason == EntitySpawnReason.COMMAND
                    || reason == EntitySpawnReason.DISPENSER
                    || reason == EntitySpawnReason.BUCKET;
        });

        // Exiled players respawning in the Overworld are sent back to their planet home.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (isExiled(newPlayer) && newPlayer.level().dimension() == Level.OVERWORLD) {
                BlockPos home = newPlayer.getAttached(HOME);
                // home is non-null here because isExiled checked it. Only its x and z are used,
                // and the height is looked up again.
                teleportToSurface(newPlayer, home.getX(), home.getZ());
            }
        });

        // Exiled, non-spectating players found in the Overworld are returned to the planet.
        ServerTickEvents.END_SERVER_TICK.register((server) -> {
            // Collect first so we never mutate the player list mid-iteration.
            List<ServerPlayer> toMove = new ArrayList<>();
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // Spectators are never moved.
                if (p.level().dimension() == Level.OVERWORLD && isExiled(p) && !p.isSpectator()) {
                    toMove.add(p);
                }
            }
            for (ServerPlayer p : toMove) {
                // Passing true shows the text on the action bar instead of in chat.
                p.sendSystemMessage(Component.literal(L.t("§d[Protea] Старый мир больше не твой дом. Протея возвращает тебя на планету")), true);
                // The player lands at their current Overworld x and z, not at their home.
                teleportToSurface(p, p.getBlockX(), p.getBlockZ());
            }
        });
    }

    public static @Nullable ServerLevel planetLevel(MinecraftServer server) {
        return server.getLevel(PLANET);
    }

    /** Teleports the player onto the planet's surface at x/z; returns the landing position or null if the planet is missing. */
    public static @Nullable BlockPos teleportToSurface(ServerPlayer player, int x, int z) {
        ServerLevel planet = planetLevel(player.level().getServer());
        if (planet == null) {
            ValtaRen.LOGGER.error("[Protea] Planet dimension not found! Make sure the mod is fully installed.");
            return null;
        }

        // x >> 4 rounds toward negative infinity, so x = -1 gives chunk -1, not 0.
        planet.getChunk(x >> 4, z >> 4); // load the target chunk so the heightmap is valid
        int y = planet.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        // An empty column reports the bottom of the level, so y = 120 is used without checking for
        // a floor.
        if (y <= planet.getMinY() + 1) y = 120; // fallback height when the column is empty

        BlockPos pos = new BlockPos(x, y, z);
        // Dismounts before the cross-dimension move, so any vehicle stays behind.
        player.stopRiding();
        // Zero velocity drops any momentum carried over, and the player keeps the same facing.
        player.teleport(new TeleportTransition(
                planet,
                Vec3.atBottomCenterOf(pos),
                Vec3.ZERO,
                player.getYRot(),
                player.getXRot(),
                TeleportTransition.DO_NOTHING
        ));
        // This is the heightmap value or the 120 fallback, and callers store it as the home.
        return pos;
    }

    /**
     * Sends the player to the planet, makes the landing spot their home and
     * respawn point, and announces it. Returns false if the planet is missing.
     */
    public static boolean sendOwnerToPlanet(ServerPlayer owner, int x, int z) {
        // Teleport first, so the stored home and respawn point use the height actually landed on.
        BlockPos pos = teleportToSurface(owner, x, z);
        if (pos == null) {
            owner.sendSystemMessage(Component.literal(L.t("§c[Protea] Не удалось создать планету (измерение не загружено)")));
            return false;
        }
        
        owner.setAttached(HOME, pos);
        owner.setRespawnPosition(
                new ServerPlayer.RespawnConfig(LevelData.RespawnData.of(PLANET, pos, owner.getYRot(), 0), true),
                false
        );

        // After the teleport above, the owner's level is the planet, so the effects play there.
        ServerLevel planet = owner.level();
        planet.sendParticles(ParticleTypes.CHERRY_LEAVES, pos.getX()+0.5, pos.getY()+2, pos.getZ()+0.5, 200, 6, 3, 6, 0);
        planet.playSound((Entity) null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.AMBIENT, 2.0F, 0.8F);

        owner.sendSystemMessage(Component.literal(L.t("§d§lКингпротея стала планетой.")));
        owner.sendSystemMessage(Component.literal(L.t("§dТеперь это твой дом навсегда: вечная вишнёвая роща, где не бывает злых мобов.")));
        owner.sendSystemMessage(Component.literal(L.t("§7На планете любая еда даёт Регенерацию на 10 секунд, а голод тратится вдвое медленнее. Незер и Энд по-прежнему доступны.")));
        return true;
    }
}
