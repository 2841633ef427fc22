/*
 * Drives the summoning circle and servant memory through TestWorld console lines, as a player
 * would. Setup lays a stone pad and nine circle fragments. Each test then uses catalysts on the
 * centre block and ticks the server. Checks read the text shown to the player, the circle block
 * entity's items and the one servant that TestWorld.only finds. TestWorld.reset wipes loaded
 * entities and ServantMemory, and clear removes the blocks after each test, so no test sees
 * another's servants. The p9 tests kill a servant and call it again to see what memory kept.
 */
package com.valtaren;

import static org.junit.jupiter.api.Assertions.*;

import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.summon.SummoningCircleBlockEntity;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.*;
import net.minecraft.world.item.alchemy.*;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** G1 the summoning circle and P9 servant memory, as the player runs them. */
class SummonTest {
    ServerPlayer dev;
    ServerLevel ow;

    @BeforeEach void reset() {
        dev = TestWorld.reset();
        ow = dev.level();
        // Must come after ow is set, since clear writes through it; it empties the area before the
        // pad goes down.
        clear();
        // A 3x3 stone pad at y -61, x 3..5 and z -1..1; flag 3 updates neighbours and sends the
        // change to clients.
        for (int x = 3; x <= 5; x++) for (int z = -1; z <= 1; z++) ow.setBlock(TestWorld.pos(x, -61, z), Blocks.STONE.defaultBlockState(), 3);
        hold(new ItemStack(ValtaRen.CIRCLE_FRAGMENT_ITEM, 9)); // the circle is laid as the player lays it
        // Uses each fragment on the stone below, which leaves the circle one layer up at y -60,
        // centred on (4, -60, 0), where circle() and every catalyst use look.
        for (int x = 3; x <= 5; x++) for (int z = -1; z <= 1; z++) run("useon " + x + " -61 " + z);
    }

    /** No memory of these servants and no circle, before and after each test. */
    @AfterEach void clear() {
        for (int x = 3; x <= 5; x++) for (int y = -61; y <= -60; y++) for (int z = -1; z <= 1; z++) ow.setBlock(TestWorld.pos(x, y, z), Blocks.AIR.defaultBlockState(), 3);
    }

    static String run(String line) { return TestWorld.run(line); }

    /**
     * Once selected, slot 0 is the main-hand stack that useon and interact act with.
     */
    void hold(ItemStack st) { dev.getInventory().setItem(0, st); dev.getInventory().setSelectedSlot(0); }

    static ItemStack heal() { return PotionContents.createItemStack(Items.POTION, Potions.STRONG_HEALING); }

    /** The catalyst on the centre, then the time she needs to answer; returns what the player saw. */
    String call(ItemStack catalyst) {
        hold(catalyst);
        String out = "";
        // One use per item, since each use lays one item on the centre; a stack of 2 gives two use
        // lines, then the ANSWER_TICKS tick output is appended.
        for (int i = catalyst.getCount(); i > 0; i--) out += run("useon 4 -60 0") + "\n";
        return out + run("tick " + SummoningCircleBlockEntity.ANSWER_TICKS);
    }

    SummoningCircleBlockEntity circle() { return (SummoningCircleBlockEntity) ow.getBlockEntity(TestWorld.pos(4, -60, 0)); }

    @Test void g1ProteaAnswersTheGhastTear() {
        hold(new ItemStack(Items.GHAST_TEAR));
        assertTrue(run("useon 4 -60 0").contains("парит над кругом 1/1"));
        assertEquals(Items.GHAST_TEAR, circle().getItems().get(0).getItem());
        // The last packet sent to the player must be a block-entity data update whose tag carries
        // Items.
        assertTrue(dev.connection.sent.getLast() instanceof ClientboundBlockEntityDataPacket pk && pk.tag().contains("Items"));
        assertTrue(run("tick " + SummoningCircleBlockEntity.ANSWER_TICKS).contains("отвечает на зов"));
        assertTrue(TestWorld.only(ValtaRen.KING_PROTEA).isOwnedBy(dev));
        assertTrue(circle().getItems().isEmpty());
    }

    @Test void g1FrankRisesForTheStrongHealingPotion() {
        call(heal());
        FrankensteinEntity f = TestWorld.only(ValtaRen.FRANKENSTEIN);
        assertTrue(f.isOwnedBy(dev) && f.isEmerging());
        run("tick " + FrankensteinEntity.EMERGE_TIME);
        assertFalse(f.isEmerging());
    }

    @Test void g1BrokenCentreDropsWhatLiesOnIt() {
        hold(new ItemStack(Items.IRON_CHAIN, 2));
        run("useon 4 -60 0");
        run("useon 4 -60 0");
        run("break 4 -60 0");
        // Sums the counts of every dropped chain entity, so the check passes whether the two
        // chains drop as one stack or two.
        assertEquals(2, ow.getEntities(EntityTypes.ITEM, e -> e.getItem().is(Items.IRON_CHAIN)).stream().mapToInt(e -> e.getItem().getCount()).sum());
    }

    @Test void g1MedusaAnswersThreeChainsOnly() {
        call(heal());
        run("tick " + FrankensteinEntity.EMERGE_TIME);
        run("/frankenstein trust 1"); // her Frank near the circle strikes it
        hold(new ItemStack(Items.IRON_CHAIN, 2));
        run("useon 4 -60 0");
        run("useon 4 -60 0");
        // Two chains and 60 ticks must not bring Medusa; the third chain comes from call below,
        // which also waits for her answer.
        run("tick 60");
        assertTrue(ow.getEntities(ValtaRen.MEDUSA, e -> true).isEmpty());
        assertTrue(call(new ItemStack(Items.IRON_CHAIN)).contains("молния уходит прямо в круг"));
        assertTrue(TestWorld.only(ValtaRen.MEDUSA).isOwnedBy(dev));
    }

    @Test void circleRules() {
        hold(new ItemStack(Items.GHAST_TEAR, 2));
        assertTrue(run("useon 3 -60 0").contains("Круг не замкнут")); // not the centre
        hold(PotionContents.createItemStack(Items.POTION, Potions.HEALING)); // a weak potion calls no one
        run("useon 4 -60 0");
        assertTrue(circle().getItems().isEmpty());
        call(new ItemStack(Items.GHAST_TEAR, 1));
        hold(new ItemStack(Items.GHAST_TEAR));
        assertTrue(run("useon 4 -60 0").contains("уже ходит по миру")); // a second living Protea is refused
        // A refused tear stays in hand, so the held count is still 1.
        assertEquals(1, dev.getMainHandItem().getCount());
        // Breaking the corner fragment at (5, -60, 1) opens the ring, so the centre refuses again.
        run("break 5 -60 1");
        assertTrue(run("useon 4 -60 0").contains("Круг не замкнут"));
    }

    @Test void p9ProteaRemembersTheRingUntilForgotten() {
        call(new ItemStack(Items.GHAST_TEAR));
        hold(new ItemStack(ValtaRen.WEDDING_RING));
        run("interact valtaren:king_protea");
        assertTrue(run("/kill valtaren:king_protea").contains("Кингпротея погибла"));
        String back = call(new ItemStack(Items.GHAST_TEAR));
        assertTrue(back.contains("любимый") && back.contains("смертей: 1"), back);
        assertTrue(TestWorld.only(ValtaRen.KING_PROTEA).isMarried());
        run("/kill valtaren:king_protea");
        // After forget, the next Protea comes back without the returning text and unmarried.
        run("/valtaren forget");
        assertFalse(call(new ItemStack(Items.GHAST_TEAR)).contains("вернулась"));
        assertFalse(TestWorld.only(ValtaRen.KING_PROTEA).isMarried());
    }

    @Test void p9FrankKeepsHerTrust() {
        call(heal());
        run("tick " + FrankensteinEntity.EMERGE_TIME); // no harm comes to her while she rises
        run("/frankenstein trust 2");
        assertTrue(run("/kill valtaren:frankenstein").contains("Франкенштейн погибла"));
        call(heal());
        // The kept-trust text is read from the EMERGE_TIME tick output, after call's own ticks,
        // and trust 2 must survive her death.
        assertTrue(run("tick " + FrankensteinEntity.EMERGE_TIME).contains("доверие 2/3 сохранено"));
        assertEquals(2, TestWorld.only(ValtaRen.FRANKENSTEIN).getTrust());
    }
}
