/*
 * Plays King Protea as her owner through the harness: summoning and claiming, feeding and growth,
 * the heart menu, heart items, the command book, defending the owner, the wedding ring, and
 * saving. `protea` and `zombie` summon one of each 2 blocks either side of the player. Most menus
 * go through `use` or `interact` followed by `click`. The 10-tick waits before reopening a menu
 * keep its rate limit from swallowing the next open.
 */
package com.valtaren;

import static com.valtaren.TestWorld.run;
import static org.junit.jupiter.api.Assertions.*;

import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ring.ProteaRing;
import host.Host;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** P1-P6: King Protea as her owner plays with her on the host. */
class ProteaTest {
    ServerPlayer dev;

    @BeforeEach void reset() {
        dev = TestWorld.reset();
        run("tick 10"); // her menus open at most once in 10 ticks
    }

    ValtaRenEntity protea() {
        run("/summon valtaren:king_protea ~2 ~ ~");
        run("/valtaren claim");
        return TestWorld.only(ValtaRen.KING_PROTEA);
    }

    Zombie zombie() {
        run("/summon minecraft:zombie ~-2 ~ ~");
        return TestWorld.only(EntityTypes.ZOMBIE);
    }

    /**
     * Summoned without `/valtaren claim`: interacting while holding food is what makes `dev` her
     * owner.
     */
    @Test void p1FoodGrowthAndAiSwitch() {
        run("/summon valtaren:king_protea ~2 ~ ~");
        ValtaRenEntity p = TestWorld.only(ValtaRen.KING_PROTEA);
        run("/give Dev minecraft:cooked_beef 2");
        // The menu shows her food as 8/4 after the two beef.
        assertTrue(run("interact valtaren:king_protea").contains("Еда: 8/4"));
        assertTrue(p.isOwnedBy(dev));
        float scale = p.getProteaScale(), hp = p.getMaxHealth(), width = p.getBbWidth();
        double dmg = p.attackDamage();
        run("/valtaren fast on");
        // With fast mode 201 ticks give one growth and leave food at 4. Hearts pass 10, and scale,
        // health, width and damage all rise.
        run("tick 201");
        assertEquals(1, p.getGrowths());
        assertEquals(4, p.getFood());
        assertTrue(p.getHearts() > 10 && p.getProteaScale() > scale && p.getMaxHealth() > hp
                && p.getBbWidth() > width && p.attackDamage() > dmg);
        run("/valtaren ai off");
        // Moves him to the other side of her, so a following Protea must move.
        dev.teleportTo(-1.5, -60, 0.5);
        Vec3 at = p.position();
        run("tick 40");
        // With AI off she does not move at all over 40 ticks. Once it is back on, she closes in.
        assertEquals(at, p.position());
        run("/valtaren ai on");
        run("tick 40");
        assertTrue(p.distanceTo(dev) < at.distanceTo(dev.position()));
    }

    @Test void p2HeartMenuTakesHeartsOfHerTier() {
        ValtaRenEntity p = protea();
        // With 105 hearts the menu offers 64 at once. Taking them leaves 105 - 64 = 41 and shrinks
        // her.
        run("/valtaren set 105");
        float scale = p.getProteaScale();
        run("/give Dev valtaren:protea_shears");
        String menu = run("interact valtaren:king_protea");
        assertTrue(menu.contains("Сердца Кингпротеи") && menu.contains("5: 64 Забрать 64"), menu);
        String took = run("click 5");
        assertTrue(took.contains("Осталось у Протеи: 41"), took);
        // The 64 go into slot 1 as big hearts; slot 0 holds the shears.
        assertTrue(dev.getInventory().getItem(1).is(ValtaRen.PROTEA_HEART_BIG) && dev.getInventory().getItem(1).getCount() == 64);
        assertTrue(p.getProteaScale() < scale);
        // At 1 heart, entry 2 takes a single ordinary heart into slot 2 and leaves 0. The menu
        // then shows entry 4 as empty.
        run("/valtaren set 1");
        String empty = run("click 2");
        assertTrue(dev.getInventory().getItem(2).is(ValtaRen.PROTEA_HEART));
        assertEquals(0, p.getHearts());
        assertTrue(empty.contains("4: 1 Пусто"), empty);
    }

    @Test void p3HeartGivesStackingHealthBoost() {
        run("/give Dev valtaren:protea_heart 2");
        // Each use is followed by 40 ticks so the item finishes being used.
        run("use");
        run("tick 40");
        assertEquals(0, dev.getEffect(MobEffects.HEALTH_BOOST).getAmplifier());
        run("use");
        run("tick 40");
        // A second heart stacks the boost one level, to amplifier 1, with over 1150 ticks left.
        assertEquals(1, dev.getEffect(MobEffects.HEALTH_BOOST).getAmplifier());
        assertTrue(dev.getEffect(MobEffects.HEALTH_BOOST).getDuration() > 1150);
        run("/give Dev valtaren:protea_heart_great 3");
        for (int i = 0; i < 3; i++) { run("use"); run("tick 40"); }
        // From 1, three great hearts reach 49, which is 16 levels each if they add evenly.
        assertEquals(49, dev.getEffect(MobEffects.HEALTH_BOOST).getAmplifier());
    }

    @Test void p4CommandBookMarksAndCommands() {
        run("/give Dev valtaren:command_book");
        // Without her the book only says so.
        assertTrue(run("use").contains("У тебя нет Кингпротеи в этом мире"));
        ValtaRenEntity p = protea();
        Zombie z = zombie();
        run("tick 10");
        assertTrue(run("use").contains("Книга командных заклинаний"));
        // An order needs a mark. Entry 2 refuses until an attack sets one.
        assertTrue(run("click 2").contains("Сначала поставь метку"));
        assertTrue(run("attack minecraft:zombie").contains("[overlay] [Метка] "));
        run("tick 10");
        run("use");
        assertTrue(run("click 2").contains("Протея идёт убивать"));
        // In 200 ticks she kills the marked zombie. After that the mark is spent, so entry 2 asks
        // for a mark again.
        run("tick 200");
        assertFalse(z.isAlive());
        run("tick 10");
        run("use");
        assertTrue(run("click 2").contains("Сначала поставь метку"), "the mark expired");
        run("tick 10");
        run("use");
        // Entry 4 toggles: first she stays, then the same entry has her follow again.
        run("click 4");
        assertTrue(p.isStaying());
        run("tick 10");
        run("use");
        assertTrue(run("click 4").contains("снова идёт за тобой"));
        assertFalse(p.isStaying());
        Zombie z2 = zombie();
        z2.setNoAi(true); // it stands: no blow of its on the rider turns her to fight meanwhile
        // Interacting with a mob also marks it.
        assertTrue(run("interact minecraft:zombie").contains("[Метка]"));
        run("tick 10");
        run("use");
        float near = p.distanceTo(z2);
        // Entry 6 puts him on her and she runs from the mark. After 20 ticks both are more than 2
        // blocks farther from it.
        assertTrue(run("click 6").contains("хватает тебя"));
        assertSame(p, dev.getVehicle());
        double from = dev.distanceTo(z2);
        run("tick 20");
        assertTrue(p.distanceTo(z2) > near + 2 && dev.distanceTo(z2) > from + 2, "she runs off with him");
    }

    @Test void p5MobHurtingTheOwnerBecomesHerTarget() {
        ValtaRenEntity p = protea();
        Zombie z = zombie();
        // The owner takes a 2-point mob hit. Within 60 ticks she has struck the zombie back.
        dev.hurtServer((ServerLevel) dev.level(), dev.damageSources().mobAttack(z), 2);
        run("tick 60");
        assertSame(p, z.getLastHurtByMob());
    }

    @Test void p6WeddingRingSavesOnceThenSheTakesTheDamage() {
        ValtaRenEntity p = protea();
        Zombie z = zombie();
        run("/give Dev valtaren:wedding_ring");
        // Interacting with the ring in hand marries them and puts it on him.
        run("interact valtaren:king_protea");
        assertTrue(p.isMarried() && ProteaRing.isWorn(dev));
        // A 500 hit leaves him alive at exactly 1 health, with a message from the ring.
        dev.hurtServer((ServerLevel) dev.level(), dev.damageSources().mobAttack(z), 500);
        assertTrue(dev.isAlive());
        assertEquals(1, dev.getHealth());
        assertTrue(dev.messages.stream().anyMatch(m -> m.text().getString().contains("Кольцо спасло тебя")));
        float hp = p.getHealth();
        // After that one save, his damage goes to her: he stays at 1 and she loses exactly 5.
        dev.hurtServer((ServerLevel) dev.level(), dev.damageSources().mobAttack(z), 5);
        assertEquals(1, dev.getHealth());
        assertEquals(hp - 5, p.getHealth(), 0.01);
        ServerLevel nether = dev.level().getServer().getLevel(Level.NETHER);
        // She is left in the Nether while he dies and respawns. Within 2 ticks she is back within
        // 8 blocks of him.
        p.teleport(new TeleportTransition(nether, new Vec3(0, 64, 0), Vec3.ZERO, 0, 0, TeleportTransition.DO_NOTHING));
        run("/kill @s");
        run("respawn");
        run("tick 2");
        ValtaRenEntity back = TestWorld.only(ValtaRen.KING_PROTEA);
        assertTrue(back.distanceTo(Host.player()) < 8);
    }

    @Test void stateSurvivesSaveAndReload() {
        ValtaRenEntity p = protea();
        run("/valtaren set 300");
        run("/valtaren feed 7");
        run("/valtaren grow");
        run("/give Dev valtaren:wedding_ring");
        run("interact valtaren:king_protea");
        // Each setter before the save moves a field away from its default, so the round trip into
        // a fresh LOAD entity compares real values field by field.
        p.setStay(true);
        TagValueOutput out = TagValueOutput.createWithoutContext();
        p.save(out);
        ValtaRenEntity q = ValtaRen.KING_PROTEA.create(p.level(), EntitySpawnReason.LOAD);
        q.load(TagValueInput.create(out.buildResult()));
        assertTrue(q.isOwnedBy(dev) && q.isMarried() && q.isStaying());
        assertEquals(p.getHearts(), q.getHearts());
        assertEquals(p.getGrowths(), q.getGrowths());
        assertEquals(p.getFood(), q.getFood());
        assertEquals(p.getTrust(), q.getTrust());
        assertEquals(p.getNextGrowth(), q.getNextGrowth());
        assertEquals(p.getProteaScale(), q.getProteaScale());
        assertEquals(p.getMaxHealth(), q.getMaxHealth());
        assertEquals(p.getHealth(), q.getHealth());
    }
}
