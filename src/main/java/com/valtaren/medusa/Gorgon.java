/*
 * Marks mobs as petrified with a boolean attachment that is saved with the entity and synced to
 * all clients, and decides which living entities the curse may hit. petrify freezes a mob and sets
 * the flag. The damage hook installed by register then cancels all damage to flagged entities.
 * When the damage comes from a player on a server level, the hook also breaks the statue into
 * cobblestone and removes it. magicPower and stoneLevel turn an entity type into a tier: types
 * missing from the table count as 0 and the strongest give -1. The immunity only applies once
 * register has been called.
 */
package com.valtaren.medusa;

import com.valtaren.ValtaRen;
import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ereshkigal.EreshkigalEntity;
import com.valtaren.ereshkigal.KurArmy;
import com.valtaren.ereshkigal.Souls;
import com.valtaren.frank.FrankensteinEntity;

import java.util.Map;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;

import org.jspecify.annotations.Nullable;

/**
 * Проклятие Горгоны: окаменение мобов. Окаменелые не получают урона,
 * удар игрока разбивает статую на булыжник.
 */
public final class Gorgon {
    private Gorgon() {
    }

    /**
     * The flag is stored with Codec.BOOL so statues stay petrified after a reload. It is synced to
     * every client so client code can read it too. An entity without the attachment reads as null,
     * which isPetrified treats as not petrified.
     */
    public static final AttachmentType<Boolean> PETRIFIED = AttachmentRegistry.create(
            ValtaRen.id("petrified"),
            b -> b.persistent(com.mojang.serialization.Codec.BOOL)
                    .syncWith(net.minecraft.network.codec.ByteBufCodecs.BOOL, AttachmentSyncPredicate.all()));

    /* Магическая сила мобов; у всех остальных 0 */
    private static final Map<EntityType<?>, Integer> MAGIC = Map.ofEntries(
            Map.entry(EntityTypes.WITCH, 3), Map.entry(EntityTypes.SHULKER, 3), Map.entry(EntityTypes.BREEZE, 3),
            Map.entry(EntityTypes.ENDERMAN, 3), Map.entry(EntityTypes.BLAZE, 3), Map.entry(EntityTypes.GHAST, 3),
            Map.entry(EntityTypes.EVOKER, 4), Map.entry(EntityTypes.ILLUSIONER, 4), Map.entry(EntityTypes.VEX, 4),
            Map.entry(EntityTypes.IRON_GOLEM, 6), Map.entry(EntityTypes.RAVAGER, 6), Map.entry(EntityTypes.ELDER_GUARDIAN, 6),
            Map.entry(EntityTypes.WARDEN, 7), Map.entry(EntityTypes.WITHER, 9), Map.entry(EntityTypes.ENDER_DRAGON, 10));

    public static final int STEP = 40;

    /**
     * Any type not in MAGIC gets 0, so a zombie gives 0 and a warden gives 7.
     */
    public static int magicPower(net.minecraft.world.entity.Entity e) {
        return MAGIC.getOrDefault(e.getType(), 0);
    }

    /** Уровень камня по магической силе: меньше 3 — 0, до 5 — 3, до 8 — 5, выше — -1 */
    public static int stoneLevel(int magic) {
        // Traced with the table: an evoker (4) gives 3, a warden (7) gives 5, and both the wither
        // (9) and the ender dragon (10) give -1.
        return magic < 3 ? 0 : magic <= 5 ? 3 : magic <= 8 ? 5 : -1;
    }

    /**
     * The checks run in order. First come non-mobs, dead entities and statues, then the mod's own
     * creatures and souls. With a null owner only those first two groups are refused, so pets and
     * army members can then be cursed.
     */
    public static boolean canCurse(LivingEntity e, @Nullable Player owner) {
        if (!(e instanceof Mob) || !e.isAlive() || isPetrified(e)) {
            return false;
        }
        if (e instanceof MedusaEntity || e instanceof PegasusEntity || e instanceof ValtaRenEntity
                || e instanceof FrankensteinEntity || e instanceof EreshkigalEntity || Souls.isSoul(e)) {
            return false;
        }
        if (owner != null) {
            if (e instanceof net.minecraft.world.entity.OwnableEntity pet && pet.getOwner() == owner) {
                return false;
            }
            // UUID.equals returns false when ownerOf yields null, so mobs that belong to no army
            // pass this check.
            if (owner.getUUID().equals(KurArmy.ownerOf(e))) {
                return false;
            }
            // The owner's mount is protected whichever side of the ride link records it.
            if (owner.getVehicle() == e || e.hasPassenger(owner)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isPetrified(net.minecraft.world.entity.Entity e) {
        return Boolean.TRUE.equals(e.getAttached(PETRIFIED));
    }

    /** Окаменить моба: без ИИ и звуков, частицы и звук камня. false — не моб или уже камень. */
    public static boolean petrify(ServerLevel level, LivingEntity e) {
        // Refused calls return before any state is touched.
        if (!(e instanceof Mob m) || isPetrified(e)) {
            return false;
        }
        m.setNoAi(true);
        // Persistence keeps the statue from despawning, and silence together with no AI makes it
        // inert.
        m.setPersistenceRequired();
        m.setSilent(true);
        m.setTarget(null);
        m.removeAllEffects();
        m.clearFire();
        // Only downward motion is kept, so a falling mob still lands but stops sliding or rising.
        // For example, a vertical speed of 0.4 becomes 0, while -0.3 stays -0.3.
        m.setDeltaMovement(0, Math.min(0, m.getDeltaMovement().y), 0);
        m.setAttached(PETRIFIED, true);
        // Forty stone particles are spread around the middle of the bounding box: over half the
        // width sideways and 0.4 of the height vertically.
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                m.getX(), m.getY() + m.getBbHeight() * 0.5, m.getZ(), 40,
                m.getBbWidth() * 0.5, m.getBbHeight() * 0.4, m.getBbWidth() * 0.5, 0.1);
        level.playSound((Entity) null, m.getX(), m.getY(), m.getZ(), SoundType.STONE.getPlaceSound(),
                SoundSource.HOSTILE, 1.2f, 0.6f);
        return true;
    }

    public static void register() {
        /* окаменелые не получают урона; удар игрока разбивает статую */
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (!isPetrified(entity)) {
                return true;
            }
            // Damage from anything other than a player, such as fire, falls or mobs, is simply
            // cancelled. Returning false below also cancels the player's own hit after the
            // shatter.
            if (source.getEntity() instanceof Player && entity.level() instanceof ServerLevel sl) {
                shatter(sl, entity);
            }
            return false;
        });
    }

    /** разбиться на куски камня */
    private static void shatter(ServerLevel level, LivingEntity e) {
        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.STONE.defaultBlockState()),
                e.getX(), e.getY() + e.getBbHeight() * 0.5, e.getZ(), 60,
                e.getBbWidth() * 0.5, e.getBbHeight() * 0.4, e.getBbWidth() * 0.5, 0.15);
        level.playSound((Entity) null, e.getX(), e.getY(), e.getZ(), SoundType.STONE.getBreakSound(),
                SoundSource.BLOCKS, 1.2f, 0.8f);
        // The cobblestone count is 1 plus a random number below twice the height, truncated.
        // Height 1.95 truncates to 3 and gives 1 to 3 stones. Height 0.3 truncates to 0, which max
        // raises to 1, so exactly one stone drops. nextInt would throw on a bound of 0.
        e.spawnAtLocation(level, new net.minecraft.world.item.ItemStack(
                net.minecraft.world.item.Items.COBBLESTONE, 1 + level.getRandom().nextInt(Math.max(1, (int) (e.getBbHeight() * 2)))));
        // discard removes the entity without the normal death, so only the cobblestone is left
        // behind.
        e.discard();
    }
}
