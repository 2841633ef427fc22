/*
 * Keeps a persistent memory tag for each owner and servant kind, with every memory held in one
 * compound attached to the overworld under the key "owner/kind". Entity load events mark a living
 * owned servant as alive. Death events copy kind-specific fields into the memory, then died()
 * marks it dead, counts the death and messages the master. Every read works on a copy of the
 * stored root, so edits only take effect when put() or forget() writes the whole root back. Other
 * callers can record a departure, mark a Protea gone to the planet, or erase a kind.
 */
package com.valtaren.summon;

import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ereshkigal.EreshkigalEntity;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.medusa.MedusaEntity;

import java.util.UUID;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Per-master memory of each servant kind, kept on the overworld so it outlives the servant. */
public final class ServantMemory {
    private ServantMemory() {}

    /**
     * These kind strings form the second half of every memory key, so renaming one leaves stored
     * memories under the old key unreachable.
     */
    public static final String PROTEA = "protea";
    public static final String FRANK = "frank";
    public static final String MEDUSA = "medusa";
    public static final String ERESHKIGAL = "ereshkigal";

    /**
     * One attachment holds all owners' memories in a single compound; it is persistent, so it is
     * saved with the overworld.
     */
    public static final AttachmentType<CompoundTag> DATA = AttachmentRegistry.create(
            com.valtaren.ValtaRen.id("servant_memory"),
            b -> b.persistent(CompoundTag.CODEC));

    public static void register() {
        // A loaded, living owned servant marks her memory as alive (Ereshkigal only when awake and not a shade).
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // A dormant or shade Ereshkigal falls through to null here and is skipped entirely.
            UUID owner = entity instanceof ValtaRenEntity p ? p.getOwnerId()
                    : entity instanceof FrankensteinEntity f ? f.getOwnerId()
                    : entity instanceof MedusaEntity m ? m.getOwnerId()
                    : entity instanceof EreshkigalEntity e && !e.isDormant() && !e.isShade() ? e.getOwnerId() : null;
            if (owner != null && entity.isAlive()) {
                // A non-null owner means the entity is one of the four types, so MEDUSA is the
                // only type left for the fallback.
                String kind = entity instanceof ValtaRenEntity ? PROTEA
                        : entity instanceof FrankensteinEntity ? FRANK
                        : entity instanceof EreshkigalEntity ? ERESHKIGAL : MEDUSA;
                CompoundTag mem = get(level.getServer(), owner, kind);
                // An already-alive memory is left untouched, even if it names another servant. For
                // example, with Id A stored as alive and servant B loading, nothing changes, so
                // B's later death is ignored by died().
                if (!mem.getBooleanOr("Alive", false)) {
                    markAlive(level.getServer(), owner, kind, entity);
                }
            }
        });
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            // Memory lives on the server's overworld, so deaths without a server level are
            // skipped.
            if (!(entity.level() instanceof ServerLevel level)) {
                return;
            }
            if (entity instanceof ValtaRenEntity king && king.getOwnerId() != null) {
                // Keep her trust and marriage for the next summon.
                CompoundTag mem = get(level.getServer(), king.getOwnerId(), PROTEA);
                mem.putInt("Trust", king.getTrust());
                mem.putBoolean("Married", king.isMarried());
                died(level.getServer(), king.getOwnerId(), PROTEA, mem, king);
            } else if (entity instanceof MedusaEntity medusa && medusa.getOwnerId() != null) {
                CompoundTag mem = get(level.getServer(), medusa.getOwnerId(), MEDUSA);
                mem.putInt("Trust", medusa.getTrust());
                // Keep her grudge and guilt.
                mem.putBoolean("Grudge", medusa.hasGrudge());
                medusa.saveGuilt(mem);
                // Killed by her own master: record the grudge, kill count, day and weapon.
                if (source.getEntity() instanceof ServerPlayer sp && sp.getUUID().equals(medusa.getOwnerId())) {
                    mem.putBoolean("KilledByOwner", true);
                    mem.putBoolean("Grudge", true);
                    // The count is read from the stored memory, so it accumulates across every
                    // death by the owner's hand.
                    mem.putInt("OwnerKills", mem.getIntOr("OwnerKills", 0) + 1);
                    // A day is 24000 ticks, so a game time of 50000 records day 2.
                    mem.putLong("KillDay", level.getGameTime() / 24000L);
                    // An empty hand is stored as an empty weapon name.
                    ItemStack held = sp.getMainHandItem();
                    mem.putString("KillWeapon", held.isEmpty() ? "" : held.getHoverName().getString());
                    mem.putBoolean("BlindfoldLost", true);
                }
                died(level.getServer(), medusa.getOwnerId(), MEDUSA, mem, medusa);
            } else if (entity instanceof EreshkigalEntity ere && ere.getOwnerId() != null && !ere.isDormant()) {
                CompoundTag mem = get(level.getServer(), ere.getOwnerId(), ERESHKIGAL);
                died(level.getServer(), ere.getOwnerId(), ERESHKIGAL, mem, ere);
                // Called after died() has stored Alive false for this Ereshkigal.
                com.valtaren.ereshkigal.UnderworldPeace.refresh(level.getServer(), ere.getOwnerId());
            } else if (entity instanceof FrankensteinEntity frank && frank.getOwnerId() != null) {
                CompoundTag mem = get(level.getServer(), frank.getOwnerId(), FRANK);
                mem.putInt("Trust", frank.getTrust());
                died(level.getServer(), frank.getOwnerId(), FRANK, mem, frank);
            }
        });
    }

    private static void died(MinecraftServer server, UUID owner, String kind, CompoundTag mem, Entity servant) {
        // Ignored when the memory already tracks a different living servant of this kind.
        if (!mem.getStringOr("Id", "").equals(servant.getUUID().toString()) && mem.getBooleanOr("Alive", false)) {
            return;
        }
        mem.putBoolean("Alive", false);
        mem.putBoolean("Known", true);
        mem.putInt("Deaths", mem.getIntOr("Deaths", 0) + 1);
        put(server, owner, kind, mem);
        // When the owner is offline this is null; the memory is still saved, only the message is
        // skipped.
        ServerPlayer master = server.getPlayerList().getPlayer(owner);
        if (master != null) {
            if (kind.equals(ERESHKIGAL)) {
                master.sendSystemMessage(net.minecraft.network.chat.Component.literal(com.valtaren.L.t(
                        "§6[Эрешкигаль] Сосуд Эрешкигаль разбит, и она вернулась в подземный мир. Слепи новое тело - она вспомнит тебя.")));
                // Returning here gives Ereshkigal only her own message.
                return;
            }
            // Any kind other than PROTEA or MEDUSA gets the Frank message.
            master.sendSystemMessage(net.minecraft.network.chat.Component.literal(kind.equals(PROTEA)
                    ? com.valtaren.L.t("§d[Protea] Кингпротея погибла... Но она тебя не забудет. Её можно призвать снова.")
                    : kind.equals(MEDUSA)
                    ? com.valtaren.L.t("§5[Медуза] Медуза погибла. Призови её снова тремя цепями - она вспомнит, как ты к ней относился.")
                    : com.valtaren.L.t("§e[Frank] Франкенштейн погибла... Её вещи выпали на месте. Призови её снова - она тебя вспомнит.")));
        }
    }

    private static String key(UUID owner, String kind) {
        // Produces keys such as the owner's UUID string followed by "/medusa".
        return owner + "/" + kind;
    }

    private static CompoundTag root(MinecraftServer server) {
        CompoundTag all = server.overworld().getAttached(DATA);
        // Copying keeps edits away from the stored tag until a write sets the whole root again.
        return all != null ? all.copy() : new CompoundTag();
    }

    public static CompoundTag get(MinecraftServer server, UUID owner, String kind) {
        // A missing key yields an empty tag, which the getters' defaults read as false or zero.
        return root(server).getCompoundOrEmpty(key(owner, kind)).copy();
    }

    public static void put(MinecraftServer server, UUID owner, String kind, CompoundTag mem) {
        CompoundTag all = root(server);
        // Replaces the whole entry for this key, so callers must pass the full memory they read,
        // not only the changed fields.
        all.put(key(owner, kind), mem);
        server.overworld().setAttached(DATA, all);
    }

    /** Records this servant as the master's living one of its kind. */
    public static void markAlive(MinecraftServer server, UUID owner, String kind, Entity servant) {
        CompoundTag mem = get(server, owner, kind);
        mem.putBoolean("Alive", true);
        mem.putBoolean("Known", true);
        // The Id is stored as a UUID string, which died() and departed() compare against.
        mem.putString("Id", servant.getUUID().toString());
        put(server, owner, kind, mem);
    }

    /** Marks the master's Protea as no longer alive and gone to the planet. */
    public static void markPlanet(MinecraftServer server, UUID owner) {
        CompoundTag mem = get(server, owner, PROTEA);
        mem.putBoolean("Alive", false);
        // Id and Known are left as they were; only Alive and Planet change.
        mem.putBoolean("Planet", true);
        put(server, owner, PROTEA, mem);
    }

    /** The servant left without dying; ignored when the memory tracks a different living servant of this kind. */
    public static void departed(MinecraftServer server, UUID owner, String kind, net.minecraft.world.entity.Entity servant) {
        CompoundTag mem = get(server, owner, kind);
        // Same guard as in died(): a different living servant of this kind keeps the memory
        // unchanged.
        if (!mem.getStringOr("Id", "").equals(servant.getUUID().toString()) && mem.getBooleanOr("Alive", false)) {
            return;
        }
        mem.putBoolean("Alive", false);
        mem.putBoolean("Known", true);
        mem.putInt("Departures", mem.getIntOr("Departures", 0) + 1);
        put(server, owner, kind, mem);
    }

    public static boolean isAlive(MinecraftServer server, UUID owner, String kind) {
        // False when no memory exists for this owner and kind.
        return get(server, owner, kind).getBooleanOr("Alive", false);
    }

    /** Erases the master's memory of this servant kind. */
    public static void forget(MinecraftServer server, UUID owner, String kind) {
        CompoundTag all = root(server);
        // Removing a missing key changes nothing, but the root is still written back.
        all.remove(key(owner, kind));
        server.overworld().setAttached(DATA, all);
    }
}
