/*
 * Holds the catalyst items laid on a summoning circle and the player whose offering completed it,
 * then turns them into a servant. lay() accepts one item at a time of a single kind, as classified
 * by kind(). When the count reaches the need (three for the Medusa kind, one otherwise), it
 * records the summoner and schedules a block tick ANSWER_TICKS ahead. answer() empties the circle
 * and spawns and binds the servant. Every state change goes through changed(), which marks the
 * entity dirty and pushes the saved data (items and summoner) to clients.
 */
package com.valtaren.summon;

import com.valtaren.L;
import com.valtaren.ValtaRen;
import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.medusa.MedusaEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** Предметы, положенные на круг призыва (парят над ним на клиенте). */
public class SummoningCircleBlockEntity extends BlockEntity {

    /** Сколько тиков катализатор парит, пока слуга не ответит. */
    public static final int ANSWER_TICKS = 40;

    /**
     * Every entry is a single-count copy, and all entries share one kind, since lay() compares
     * each new item with the first entry.
     */
    private final List<ItemStack> items = new ArrayList<>();
    /**
     * Non-null only while a summon is pending; lay() refuses further items until answer() clears
     * it.
     */
    @Nullable private UUID summoner;

    public SummoningCircleBlockEntity(BlockPos pos, BlockState state) {
        super(ValtaRen.SUMMONING_CIRCLE_BE, pos, state);
    }

    /**
     * Returns the live list, so callers that add to it skip changed(): nothing is marked dirty and
     * no client update is sent.
     */
    public List<ItemStack> getItems() {
        return items;
    }

    /** Род слуги, которого зовёт катализатор: слеза гаста, сильное зелье исцеления, железная цепь. */
    @Nullable
    static String kind(ItemStack st) {
        // Checked in order: a ghast tear maps to PROTEA, an iron chain to MEDUSA, and a potion
        // whose contents are strong healing to FRANK. Anything else, plain healing included, gives
        // null.
        PotionContents pc = st.get(DataComponents.POTION_CONTENTS);
        return st.is(Items.GHAST_TEAR) ? ServantMemory.PROTEA : st.is(Items.IRON_CHAIN) ? ServantMemory.MEDUSA
                : st.is(Items.POTION) && pc != null && pc.is(Potions.STRONG_HEALING) ? ServantMemory.FRANK : null;
    }

    /** Кладёт катализатор на круг; когда его хватает (цепей - три), слуга отвечает через ANSWER_TICKS. */
    InteractionResult lay(ServerPlayer p, ItemStack stack) {
        String kind = kind(stack);
        // Since && binds tighter than ||, the kind comparison only runs when the circle already
        // holds something. A second kind, or any item while a summon is pending, is refused
        // without consuming it.
        if (kind == null || summoner != null || !items.isEmpty() && !kind.equals(kind(items.get(0)))) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // Checked before anything is taken, so a refused player keeps the item.
        if (ServantMemory.isAlive(p.level().getServer(), p.getUUID(), kind)) {
            p.sendOverlayMessage(Component.literal(L.t("§7Круг молчит: твоя слуга этого рода уже ходит по миру.")));
            return InteractionResult.FAIL;
        }
        // The copy must come before consume(). With a stack of one tear, copying afterwards would
        // capture an emptied stack.
        items.add(stack.copyWithCount(1));
        stack.consume(1, p);
        // With chains, the first and second give 1/3 and 2/3 without scheduling, and the third
        // sets the summoner. Because a pending summoner blocks lay(), the size never passes the
        // need.
        int need = kind.equals(ServantMemory.MEDUSA) ? 3 : 1;
        if (items.size() >= need) {
            summoner = p.getUUID();
            level.scheduleTick(worldPosition, getBlockState().getBlock(), ANSWER_TICKS);
        }
        changed();
        p.sendOverlayMessage(Component.literal(L.t("§5Катализатор парит над кругом ") + items.size() + "/" + need));
        return InteractionResult.SUCCESS;
    }

    /** Слуга отвечает: призыватель становится хозяином, вернувшаяся вспоминает его. */
    void answer(ServerLevel sl) {
        // Null when there was no summoner or that player is no longer online.
        ServerPlayer p = summoner == null ? null : sl.getServer().getPlayerList().getPlayer(summoner);
        String kind = items.isEmpty() ? null : kind(items.get(0));
        if (p == null) items.forEach(st -> Block.popResource(sl, worldPosition, st)); // призыватель ушёл - катализатор остаётся
        // Cleared before spawning, so the circle is free again even if kind is null or creation
        // fails below.
        items.clear();
        summoner = null;
        changed();
        if (p == null || kind == null) return;
        CompoundTag mem = ServantMemory.get(sl.getServer(), p.getUUID(), kind);
        boolean back = mem.getBooleanOr("Known", false);
        // Returns and deaths are counted together, each defaulting to 0: Deaths 2 plus Departures
        // 1 shows as 3 in the greeting.
        int deaths = mem.getIntOr("Deaths", 0) + mem.getIntOr("Departures", 0);
        // Франкенштейн хозяина рядом бьёт молнией в круг
        for (FrankensteinEntity f : sl.getEntities(ValtaRen.FRANKENSTEIN, f -> f.isOwnedBy(p)
                && f.distanceToSqr(Vec3.atCenterOf(worldPosition)) < 256)) {
            // 256 is a squared distance, so only Frankensteins within 16 blocks of the circle's
            // centre qualify. The loop stops at the first strike that reports success.
            if (f.strikeCircle(sl, worldPosition)) break;
        }
        // Any kind other than PROTEA or FRANK falls through to Medusa.
        Mob m = (kind.equals(ServantMemory.PROTEA) ? ValtaRen.KING_PROTEA
                : kind.equals(ServantMemory.FRANK) ? ValtaRen.FRANKENSTEIN : ValtaRen.MEDUSA)
                .create(sl, EntitySpawnReason.MOB_SUMMONED);
        if (m == null) return;
        // Places the servant centred on top of the circle, level, facing opposite to the
        // summoner's yaw.
        m.snapTo(worldPosition.getX() + 0.5, worldPosition.getY() + 1, worldPosition.getZ() + 0.5, p.getYRot() + 180, 0);
        sl.addFreshEntity(m);
        sl.sendParticles(ParticleTypes.WITCH, m.getX(), m.getY() + 1, m.getZ(), 60, 0.6, 1.0, 0.6, 0.1);
        sl.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 2.0f, 0.5f);
        p.sendSystemMessage(Component.literal(L.t("§5[Круг] ")).append(m.getName()).append(L.t(" отвечает на зов.")));
        if (m instanceof ValtaRenEntity k) {
            k.setOwner(p);
            if (back) k.say(p, (k.isMarried() ? L.t("*касается кольца на твоей руке* Я вернулась к тебе, любимый.")
                    : L.t("*узнаёт тебя* Я вернулась. Я тебя помню.")) + L.t(" (доверие ") + k.getTrust()
                    + L.t(", смертей: ") + deaths + ")");
        } else if (m instanceof FrankensteinEntity f) {
            f.setOwner(p);
            if (back) f.setTrust(mem.getIntOr("Trust", 0));
            // A first summon passes no callback; a returning one greets the owner once emergence
            // finishes.
            f.emerge(back ? () -> f.greetReturn(p, deaths) : null);
        } else if (m instanceof MedusaEntity md) {
            md.setOwner(p); // вернувшаяся сама вспоминает доверие и обиду
        }
    }

    /** Сломанный круг отдаёт то, что на нём лежало. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Drops everything still on the circle at the removed position, including items of a
        // pending summon.
        if (level != null) items.forEach(st -> Block.popResource(level, pos, st));
    }

    private void changed() {
        setChanged();
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same Items and Summoner that saveAdditional writes.
        return saveWithoutMetadata(registries);
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        // Written even when empty, so a reload clears the circle rather than keeping stale items.
        out.store("Items", ItemStack.CODEC.listOf(), items);
        if (summoner != null) out.store("Summoner", UUIDUtil.CODEC, summoner);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        // Clearing first makes a load replace the contents instead of appending. A missing Items
        // key leaves the circle empty.
        items.clear();
        in.read("Items", ItemStack.CODEC.listOf()).ifPresent(items::addAll);
        summoner = in.read("Summoner", UUIDUtil.CODEC).orElse(null);
    }
}
