/*
 * Plays Ereshkigal and the Kur prison through the host the way a player would: carving a clay
 * pillar, lighting it with soul lanterns, using and attacking with items, clicking menu slots and
 * ticking the world. After each action it checks entities, blocks, the inventory and the text that
 * run returns. Each test starts from TestWorld.reset with a stone floor of radius 8 under spawn,
 * and remembers the day time. restore releases the player from Kur, resets the time and shrinks
 * the floor back to radius 2. Helpers summon mobs, take the newest one, and count dropped items
 * and the iron bars around spawn.
 */
package com.valtaren;

import static org.junit.jupiter.api.Assertions.*;

import com.valtaren.ereshkigal.*;
import com.valtaren.ereshkigal.kur.*;
import host.Host;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.*;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** E1-E12: Ereshkigal and the Kur prison in the host, as the player runs them. */
class EreshTest {
    /**
     * The player returned by TestWorld.reset, fetched again before every test.
     */
    ServerPlayer dev;
    /**
     * The overworld as seen at reset; tests compare other levels with it to tell whether the
     * player or Ereshkigal left it.
     */
    ServerLevel ow;
    /**
     * The text from the 20 ticks after awaken places the lanterns, kept so that e2 can read the
     * greeting of the second awakening.
     */
    String said;
    /**
     * Read in reset and written back in restore, because several tests move the clock to noon or
     * midnight.
     */
    long day;

    /** Out of Kur in a full-health body (TestWorld.reset erases the memory, the peace and the sentence). */
    void clean() {
        run("/ereshkigal kur release");
    }

    /** Leaves the world as the other test classes expect it. */
    @AfterEach void restore() {
        clean();
        run("/time set " + day);
        floor(2);
    }

    @BeforeEach void reset() {
        TestWorld.server();
        // The release also runs before reset, not only after each test, so a player still held in
        // Kur is brought out before the fixture resets.
        clean();
        dev = TestWorld.reset();
        ow = dev.level();
        day = ow.getDayTime();
        // Radius 8 reaches every spot the tests use, out to the vindicator summoned at x 8.
        floor(8);
    }

    /** A stone floor of radius r under the spawn (the fixture's is 2), nothing above it. */
    void floor(int r) {
        // Clears six layers, y -61 to -56, over the 17 by 17 square. Only the bottom layer within
        // Chebyshev distance r of the origin becomes stone: a 5 by 5 patch for r 2, and the whole
        // square for r 8.
        for (int x = -8; x <= 8; x++) for (int z = -8; z <= 8; z++) for (int y = -61; y < -55; y++)
            set(x, y, z, y == -61 && Math.max(Math.abs(x), Math.abs(z)) <= r ? Blocks.STONE : Blocks.AIR);
    }

    static String run(String line) { return TestWorld.run(line); }

    /**
     * Overwrites slot 0 rather than adding to it, so the 16 vials given twice in
     * e12AltarCagesRepair mean the second give replaces whatever the first one left.
     */
    void give(Item item, int n) { dev.getInventory().setItem(0, new ItemStack(item, n)); }

    int dropped(Item item) {
        // Adds up stack counts rather than item entities, so two clay merged into one stack still
        // counts as 2.
        return dev.level().getEntities(EntityTypes.ITEM, e -> e.getItem().is(item)).stream().mapToInt(e -> e.getItem().getCount()).sum();
    }

    /**
     * Stacks two clay blocks at x 2, z 0 and uses the chisel on the lower one; e1 shows that the
     * vessel then replaces the pillar.
     */
    void carve() {
        set(2, -60, 0, Blocks.CLAY); set(2, -59, 0, Blocks.CLAY);
        give(ValtaRen.SCULPTOR_CHISEL, 1);
        run("useon 2 -60 0");
    }

    void set(int x, int y, int z, Block b) { Host.server.overworld().setBlock(TestWorld.pos(x, y, z), b.defaultBlockState(), 3); }

    EreshkigalEntity awaken() {
        carve();
        // Four soul lanterns sit on the diagonals around the vessel at x 2, z 0; after 20 ticks
        // the test expects her to be awake.
        for (int[] c : new int[][]{{1, 1}, {3, 1}, {1, -1}, {3, -1}}) set(c[0], -60, c[1], Blocks.SOUL_LANTERN);
        said = run("tick 20");
        // Looks her up again each call, because e2 runs awaken a second time after the first
        // vessel crumbled.
        return TestWorld.only(ValtaRen.ERESHKIGAL);
    }

    /** The player steps onto a stone floor in the Nether. */
    ServerLevel toNether() {
        ServerLevel nether = dev.level().getServer().getLevel(Level.NETHER);
        // A 7 by 7 stone platform at y 69, so the player placed at y 70 lands on it.
        for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) nether.setBlock(TestWorld.pos(x, 69, z), Blocks.STONE.defaultBlockState(), 3);
        // A cross-dimension move with DO_NOTHING; the tests then check whether Ereshkigal stayed
        // behind or followed.
        dev.teleport(new TeleportTransition(nether, new Vec3(0.5, 70, 0.5), Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
        return nether;
    }

    long bars() {
        // Counts iron bars in the 17 by 17 box from y -60 to -58, the space above the floor where
        // e7 expects temporary cages.
        return java.util.stream.StreamSupport.stream(BlockPos.betweenClosed(TestWorld.pos(-8, -60, -8), TestWorld.pos(8, -58, 8)).spliterator(), false)
                .filter(p -> ow.getBlockState(p).is(Blocks.IRON_BARS)).count();
    }

    Mob vindicator() {
        run("/summon minecraft:vindicator 8.5 -60 0.5");
        // Takes the last listed vindicator to be the one just summoned; zombie below does the
        // same.
        return ow.getEntities(EntityTypes.VINDICATOR, e -> true).getLast();
    }

    Zombie zombie(double x, double z) {
        run("/summon minecraft:zombie " + x + " -60 " + z);
        return ow.getEntities(EntityTypes.ZOMBIE, e -> true).getLast();
    }

    @Test void e1CarveAndShatter() {
        set(4, -60, 3, Blocks.CLAY);
        give(ValtaRen.SCULPTOR_CHISEL, 1);
        // A single clay block cannot be carved, and the reply asks for a pillar of two.
        assertTrue(run("useon 4 -60 3").contains("столб из двух блоков глины"));
        carve();
        EreshkigalEntity v = TestWorld.only(ValtaRen.ERESHKIGAL);
        assertTrue(v.isDormant() && v.isOwnedBy(dev));
        // Once the vessel exists, the upper clay block has been cleared.
        assertTrue(ow.getBlockState(TestWorld.pos(2, -59, 0)).isAir());
        run("attack valtaren:ereshkigal");
        assertTrue(v.isRemoved());
        // Breaking the dormant vessel gives both clay blocks back as drops.
        assertEquals(2, dropped(Items.CLAY));
    }

    @Test void e2AwakenIntroThenReturn() {
        EreshkigalEntity e = awaken();
        assertFalse(e.isDormant());
        // Awakening turns the soul lantern at (1,-60,1) into a plain lantern and puts her book in
        // the player's inventory.
        assertTrue(ow.getBlockState(TestWorld.pos(1, -60, 1)).is(Blocks.LANTERN));
        assertTrue(dev.getInventory().contains(new ItemStack(ValtaRen.ERESHKIGAL_BOOK)));
        assertTrue(run("tick 300").contains("Я - Эрешкигаль"));
        run("/ereshkigal integrity 0");
        // At integrity 0 the vessel crumbles on the very next tick.
        assertTrue(run("tick 1").contains("Сосуд рассыпался"));
        awaken();
        // The second awakening greets the player as someone remembered, so her memory outlasts the
        // crumbled vessel.
        assertTrue(said.contains("снова ты. Я помню тебя"), said);
    }

    @Test void e3ClaimMenuStayRing() {
        run("/summon valtaren:ereshkigal 2 -60 0");
        EreshkigalEntity e = TestWorld.only(ValtaRen.ERESHKIGAL);
        String menu = run("interact valtaren:ereshkigal");
        assertTrue(e.isOwnedBy(dev) && menu.contains("[menu] Эрешкигаль"), menu);
        // Slot 8 of her menu orders her to stay.
        assertTrue(run("click 8").contains("Стоит на месте"));
        assertTrue(e.isStaying());
        run("close");
        give(ValtaRen.WEDDING_RING, 1);
        // The first ring leaves the hand; a second ring gets the reply that she already wears one.
        assertTrue(run("interact valtaren:ereshkigal").contains("Кольцо?"));
        assertTrue(dev.getMainHandItem().isEmpty());
        give(ValtaRen.WEDDING_RING, 1);
        assertTrue(run("interact valtaren:ereshkigal").contains("Я уже ношу его"));
    }

    @Test void e4BookMarksAndCommands() {
        EreshkigalEntity e = awaken();
        give(ValtaRen.ERESHKIGAL_BOOK, 1);
        Zombie z = zombie(6, 6);
        // An attack made while holding the book marks the zombie; book slot 2 then makes it her
        // fight target, and slot 4 makes her stay.
        assertTrue(run("attack " + z.getStringUUID()).contains("[Метка]"));
        assertTrue(run("use").contains("Книга командных заклинаний Эрешкигаль"));
        run("click 2");
        assertEquals(z, e.fightTarget());
        run("use");
        run("click 4");
        assertTrue(e.isStaying());
        ServerLevel nether = toNether();
        // Because of the stay order she remains in the overworld after the player goes to the
        // Nether; book slot 7 then brings her to the player's level.
        assertEquals(ow, e.level());
        run("use");
        run("click 7");
        assertEquals(nether, TestWorld.only(ValtaRen.ERESHKIGAL).level());
    }

    @Test void e5VesselUpkeep() {
        EreshkigalEntity e = awaken();
        run("tick 48");
        // With no healing lantern nearby, 48 ticks are enough to lower her integrity.
        assertTrue(e.getIntegrity() < 1000);
        int[] gain = new int[3];
        Block[] lanterns = {ValtaRen.HEAL_LANTERN_LAPIS, ValtaRen.HEAL_LANTERN_GOLD, ValtaRen.HEAL_LANTERN_EMERALD};
        for (int i = 0; i < 3; i++) {
            set(5, -60, 5, lanterns[i]);
            e.setIntegrity(500);
            run("tick 20");
            gain[i] = e.getIntegrity() - 500;
        }
        assertTrue(0 < gain[0] && gain[0] < gain[1] && gain[1] < gain[2], java.util.Arrays.toString(gain));
        set(5, -60, 5, Blocks.AIR);
        run("/ereshkigal integrity 250");
        // At integrity 250 she speaks of cracks within 40 ticks and is slowed.
        assertTrue(run("tick 40").contains("трещины"));
        assertTrue(e.hasEffect(MobEffects.SLOWNESS));
        run("/ereshkigal integrity 0");
        run("tick 1");
        // At 0 the vessel is removed and drops at least two clay balls.
        assertTrue(e.isRemoved() && dropped(Items.CLAY_BALL) >= 2);
    }

    @Test void e6FollowGuardFight() {
        EreshkigalEntity e = awaken();
        Mob v = vindicator();
        run("attack " + v.getStringUUID());
        // With the owner at 5 health and a vindicator fighting, she steps in within 10 ticks: the
        // owner gains resistance and the vindicator is slowed.
        dev.setHealth(5);
        String said = run("tick 10");
        assertTrue(said.contains("встаёт между тобой и смертью") && dev.hasEffect(MobEffects.RESISTANCE), said);
        assertTrue(v.hasEffect(MobEffects.SLOWNESS));
        run("tick 200");
        assertFalse(v.isAlive());
        ServerLevel nether = toNether();
        EreshkigalEntity n = TestWorld.only(ValtaRen.ERESHKIGAL);
        // In the Nether her integrity rises over 40 ticks.
        int it = n.getIntegrity();
        run("tick 40");
        assertTrue(n.getIntegrity() > it);
    }

    @Test void e7UltimateRaisesSquadInCages() {
        EreshkigalEntity e = awaken();
        // One wither kill is recorded; the squad raised below must still contain no wither.
        dev.getStats().increment(dev, Stats.ENTITY_KILLED.get(EntityTypes.WITHER), 1);
        Zombie z = zombie(6, 0);
        // A 1000-damage hit leaves her alive and hovering; 20 ticks later there are 12 minions,
        // and the bars they appear in are gone 30 ticks after that.
        e.hurtServer(ow, ow.damageSources().mobAttack(z), 1000);
        assertTrue(e.isAlive() && e.isHovering());
        run("tick 20");
        List<? extends Mob> squad = ow.getEntities(EntityTypeTest.forClass(Mob.class), m -> KurArmy.isMinion(m));
        assertEquals(12, squad.size()); // 9 souls, three of them on skeleton horses
        assertTrue(squad.stream().noneMatch(m -> m.getType() == EntityTypes.WITHER));
        assertTrue(bars() > 0);
        run("tick 30");
        assertEquals(0, bars());
    }

    @Test void e8KurArmy() {
        awaken();
        give(ValtaRen.KUR, 1);
        dev.getInventory().setItem(1, new ItemStack(Items.SOUL_SAND, 2));
        dev.getInventory().setItem(2, new ItemStack(Items.SOUL_TORCH, 2));
        dev.getInventory().setItem(3, new ItemStack(Items.SOUL_LANTERN, 1));
        // The count is 5, from two soul sand, two soul torches and one soul lantern in slots 1 to
        // 3.
        assertEquals(5, KurArmy.count(dev));
        run("/time set noon");
        run("use");
        run("tick 40");
        List<? extends Mob> army = ow.getEntities(EntityTypeTest.forClass(Mob.class), KurArmy::isMinion);
        assertTrue(army.size() >= 5, "" + army.size());
        Mob m = army.getFirst();
        m.setTarget(dev);
        // Targeting the owner is cancelled at once, and a minion's hit on the owner is rejected,
        // so hurtServer returns false.
        assertNull(m.getTarget());
        assertFalse(dev.hurtServer(ow, ow.damageSources().mobAttack(m), 5));
        Mob v = vindicator();
        run("attack " + v.getStringUUID());
        run("tick 10");
        // Once the owner strikes a vindicator, at least one minion targets it within 10 ticks.
        assertTrue(army.stream().anyMatch(a -> a.getTarget() == v));
        run("tick " + KurArmy.COOLDOWN);
        assertTrue(army.stream().noneMatch(Entity::isOnFire));
        // After LIFE more ticks, every minion has been removed.
        run("tick " + KurArmy.LIFE);
        assertTrue(army.stream().allMatch(Entity::isRemoved));
    }

    @Test void e9SoulRip() {
        Zombie z = zombie(4, 0);
        // rip succeeds, leaving the zombie soulless and without AI, and spawns a soul zombie; 61
        // ticks later both are gone.
        assertTrue(Souls.rip(ow, z, dev, dev));
        assertTrue(z.isNoAi() && Souls.isSoulless(z));
        Mob soul = ow.getEntities(EntityTypes.ZOMBIE, Souls::isSoul).getFirst();
        run("tick 61");
        assertTrue(!z.isAlive() && soul.isRemoved());
    }

    @Test void e10UnderworldPeace() {
        run("/time set midnight"); // the owner's provoking blow must not land in a burning zombie's hurt time
        Zombie z = zombie(4, 0);
        z.setTarget(dev);
        assertEquals(dev, z.getTarget());
        awaken();
        // Her awakening clears the zombie's target on the owner within 4 ticks and blocks new
        // targeting, until the owner strikes the zombie first.
        run("tick 4");
        assertNull(z.getTarget());
        z.setTarget(dev);
        assertNull(z.getTarget());
        run("attack " + z.getStringUUID());
        z.setTarget(dev);
        assertEquals(dev, z.getTarget());
    }

    @Test void e11RitualKnife() {
        run("/time set midnight"); // a zombie burning in the sun takes no blow for a while
        give(ValtaRen.RITUAL_KNIFE, 1);
        Zombie z = zombie(2, 0);
        // Four knife blows 11 ticks apart kill the zombie, which drops exactly one soul vial.
        for (int i = 0; i < 4; i++) { run("attack " + z.getStringUUID()); run("tick 11"); }
        assertFalse(z.isAlive());
        assertEquals(1, dropped(ValtaRen.SOUL_VIAL));
    }

    @Test void e12CapturedJudgedReleased() {
        EreshkigalEntity e = awaken();
        // A 100-damage hit taken while she is awake puts the player in the Kur level one tick
        // later, with the realm's blocks in place.
        dev.hurtServer(ow, ow.damageSources().mobAttack(zombie(4, 0)), 100);
        run("tick 1");
        ServerLevel kur = KurRealm.level(dev.level().getServer());
        assertEquals(kur, dev.level());
        assertTrue(kur.getBlockState(KurRealm.MARK).is(Blocks.CRYING_OBSIDIAN) && kur.getBlockState(KurRealm.ALTAR).is(ValtaRen.SOUL_ALTAR));
        // Each cage position is air, with iron bars one block east of it.
        for (BlockPos c : KurRealm.CAGES) assertTrue(kur.getBlockState(c.offset(1, 0, 0)).is(Blocks.IRON_BARS) && kur.getBlockState(c).isAir());
        String said = run("tick 500");
        // Within 500 ticks the return gate is announced and a ritual knife is in the inventory;
        // after 10 more ticks the gate block stands above GATE.
        assertTrue(said.contains("Врата возвращения") && dev.getInventory().contains(new ItemStack(ValtaRen.RITUAL_KNIFE)), said);
        run("tick 10");
        assertTrue(kur.getBlockState(KurRealm.GATE.above()).is(ValtaRen.KUR_GATE));
        run("/tp Dev -3.5 67 1.5"); // into the gate column KurRealm.GATE
        assertTrue(run("tick 2").contains("Ты вернулся"));
        assertEquals(ow, dev.level());
        // After the return, the vessel is still alive in the overworld.
        assertTrue(e.isAlive() && e.level() == ow);
    }

    @Test void e12AltarCagesRepair() {
        run("/ereshkigal kur capture");
        ServerLevel kur = KurRealm.level(dev.level().getServer());
        String altar = "useon 0 67 1"; // KurRealm.ALTAR
        // The empty altar reports 0 of 30; 16 vials bring it to 16/30; the next 16 complete the
        // thirty, leave 2 in hand and set Paid.
        assertTrue(run(altar).contains("Души на алтаре: 0/30"));
        give(ValtaRen.SOUL_VIAL, 16);
        assertTrue(run(altar).contains("16/30"));
        give(ValtaRen.SOUL_VIAL, 16);
        assertTrue(run(altar).contains("Тридцать"));
        assertEquals(2, dev.getMainHandItem().getCount());
        assertTrue(KurPrison.data(dev).getBooleanOr("Paid", false));
        run("/ereshkigal kur repair"); // the fixture's reset took the caged souls
        // escape rattles a cage; after RATTLE_TICKS one soul counts as escaped.
        assertTrue(run("/ereshkigal kur escape").contains("Клетка задрожала"));
        run("tick " + KurRealm.RATTLE_TICKS);
        Mob soul = kur.getEntities(EntityTypeTest.forClass(Mob.class), KurRealm::isEscaped).getFirst();
        give(ValtaRen.RITUAL_KNIFE, 1);
        String out = "";
        // The soul is struck ESCAPE_HITS times, 9 ticks apart; the last reply must say it is hers
        // again and the soul must be removed.
        for (int i = 0; i < KurRealm.ESCAPE_HITS; i++) {
            dev.teleportTo(soul.getX(), soul.getY(), soul.getZ()); // the player runs after it
            out = run("attack " + soul.getStringUUID());
            run("tick 9");
        }
        assertTrue(soul.isRemoved() && out.contains("Она снова моя"), out);
        // The soul in the first cage ignores the player as a target; once it is discarded, repair
        // reports one soul returned.
        Mob caged = kur.getEntities(EntityTypeTest.forClass(Mob.class), m -> KurRealm.CAGES.getFirst().equals(KurRealm.cageOf(m))).getFirst();
        caged.setTarget(dev);
        assertNull(caged.getTarget());
        caged.discard();
        assertTrue(run("/ereshkigal kur repair").contains("Душ возвращено в клетки: 1"));
    }

    @Test void stateSurvivesSaveAndReload() {
        EreshkigalEntity e = awaken();
        give(ValtaRen.WEDDING_RING, 1);
        run("interact valtaren:ereshkigal");
        run("interact valtaren:ereshkigal");
        run("click 8");
        e.setIntegrity(640);
        // A save and load onto a fresh entity must keep the owner, the stay order, the awake state
        // and integrity 640.
        TagValueOutput out = TagValueOutput.createWithoutContext();
        e.save(out);
        EreshkigalEntity q = ValtaRen.ERESHKIGAL.create(ow, EntitySpawnReason.LOAD);
        q.load(TagValueInput.create(out.buildResult()));
        assertTrue(q.isOwnedBy(dev) && q.isStaying() && !q.isDormant() && q.getIntegrity() == 640);
        give(ValtaRen.WEDDING_RING, 1);
        // The copy is added before the original is discarded, so the interaction by UUID reaches
        // q, and its reply shows the ring survived the reload.
        ow.addFreshEntity(q);
        e.discard();
        assertTrue(run("interact " + q.getStringUUID()).contains("Я уже ношу его"));
    }
}
