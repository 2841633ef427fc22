package com.valtaren.ring;

import com.valtaren.ValtaRen;
import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.menu.ProteaMenus;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;

import org.jspecify.annotations.Nullable;

/** While worn, the bound Protea saves the wearer from death and then takes their damage. */
public final class ProteaRing {
    private ProteaRing() {
    }

    /**
     * WORN is saved, copied to the respawned player and synced to every client. BOUND and SHIELD
     * are saved and copied but stay on the server, so a death that the ring fails to stop does not
     * unbind it.
     */
    public static final AttachmentType<Boolean> WORN = AttachmentRegistry.create(ValtaRen.id("ring_worn"),
            b -> b.persistent(Codec.BOOL).copyOnDeath().syncWith(ByteBufCodecs.BOOL, AttachmentSyncPredicate.all()));
    public static final AttachmentType<UUID> BOUND = AttachmentRegistry.create(ValtaRen.id("ring_protea"),
            b -> b.persistent(UUIDUtil.CODEC).copyOnDeath());
    /** Set once the ring has saved the wearer; from then on the bound Protea absorbs their damage. */
    public static final AttachmentType<Boolean> SHIELD = AttachmentRegistry.create(ValtaRen.id("ring_shield"),
            b -> b.persistent(Codec.BOOL).copyOnDeath());
    /** In memory only: the Proteas each player owned when they died, recalled on respawn. */
    private static final Map<UUID, List<UUID>> OWNED_AT_DEATH = new HashMap<>();

    public static boolean isWorn(ServerPlayer player) {
        return Boolean.TRUE.equals(player.getAttached(WORN));
    }

    /**
     * Rebinding always disarms the shield, so a new Protea starts guarding only after she has
     * saved the wearer once.
     */
    public static void putOn(ServerPlayer player, ValtaRenEntity protea) {
        player.setAttached(WORN, true);
        player.setAttached(BOUND, protea.getUUID());
        player.setAttached(SHIELD, false);
    }

    /**
     * Only loaded, living entities are found. An unloaded or dead Protea gives null, and then
     * every hook below lets vanilla behaviour through.
     */
    public static @Nullable ValtaRenEntity boundProtea(ServerPlayer player) {
        UUID id = player.getAttached(BOUND);
        if (id == null) {
            return null;
        }
        for (ServerLevel level : player.level().getServer().getAllLevels()) {
            if (level.getEntity(id) instanceof ValtaRenEntity protea && protea.isAlive()) {
                return protea;
            }
        }
        return null;
    }

    /**
     * Damage tagged as bypassing invulnerability is never intercepted, neither at death nor while
     * the shield is armed.
     */
    private static boolean protectable(DamageSource source) {
        return !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public static void register() {
        // The ring saves the wearer from death while the bound Protea lives.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer player && isWorn(player) && protectable(source)) {
                ValtaRenEntity protea = boundProtea(player);
                if (protea == null) {
                    return true;
                }
                // Keep the wearer at 1 health and arm the shield.
                player.setHealth(1.0F);
                player.setAttached(SHIELD, true);
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal(com.valtaren.L.t(
                        "§d<Кингпротея> §fНЕТ! Я не дам тебе уйти! Отдай мне всю свою боль!")));
                player.sendSystemMessage(net.minecraft.network.chat.Component.literal(com.valtaren.L.t(
                        "§d[Protea] Кольцо спасло тебя. Теперь весь урон вместо тебя получает Кингпротея.")));
                protea.onOwnerSaved(player);
                return false;
            }
            return true;
        });

        // While the shield is armed, the bound Protea takes the wearer's damage instead;
        // damage that bypasses invulnerability still goes through.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer player && isWorn(player) && Boolean.TRUE.equals(player.getAttached(SHIELD))) {
                // Zero or negative amounts pass straight through rather than being charged to the
                // Protea.
                if (!protectable(source) || amount <= 0.0F) {
                    return true;
                }
                ValtaRenEntity protea = boundProtea(player);
                if (protea == null) {
                    return true;
                }
                // Without this check her own hits on the wearer would be handed back to her as
                // damage.
                if (source.getEntity() == protea) {
                    return true; // damage she deals herself is not redirected to her
                }
                // Returning false cancels the hit on the player; the Protea takes the amount in
                // their place.
                protea.absorbForOwner(player, source, amount);
                return false;
            }
            return true;
        });

        // Remember the player's Proteas at death; after respawn those not told to stay are brought
        // back to them. The teleport is deferred via server.execute.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!(entity instanceof ServerPlayer player)) {
                return;
            }
            // An empty list is still stored, so the respawn hook finds an entry and clears it.
            // Entries are held only in memory and are lost on restart.
            List<UUID> owned = new ArrayList<>();
            for (ValtaRenEntity protea : ValtaRenEntity.all(player.level().getServer())) {
                if (protea.isOwnedBy(player)) {
                    owned.add(protea.getUUID());
                }
            }
            OWNED_AT_DEATH.put(player.getUUID(), owned);
        });
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // The entry is removed before the checks, so a respawn that keeps the player alive
            // still discards it.
            List<UUID> owned = OWNED_AT_DEATH.remove(newPlayer.getUUID());
            if (alive || owned == null) {
                return;
            }
            var server = newPlayer.level().getServer();
            // The teleport runs as a queued server task, after the respawn handler has returned.
            server.execute(() -> {
                for (UUID id : owned) {
                    for (ServerLevel level : server.getAllLevels()) {
                        // A UUID lives in at most one level, so the search stops at the first
                        // match.
                        if (level.getEntity(id) instanceof ValtaRenEntity protea && protea.isAlive() && !protea.isStaying()) {
                            protea.teleportNear(newPlayer);
                            break;
                        }
                    }
                }
            });
        });
    }

    public static List<ValtaRenEntity> owned(ServerPlayer player) {
        return ProteaMenus.ownedProteas(player);
    }
}
