/*
 * Drives the mod's commands through TestWorld.run on one server, booted once for the class, with
 * the world reset before every test. Each test checks the reply text and also the entity or static
 * state that the command changed. Most tests summon a servant first and then read it back through
 * only(). c2 also builds a console source with no player, to show that a player-only command
 * returns 0. c8 lowers the player's permission to show the command tree rejecting input.
 */
package com.valtaren;

import static org.junit.jupiter.api.Assertions.*;

import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ereshkigal.EreshkigalEntity;
import com.valtaren.ereshkigal.kur.KurRealm;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.medusa.MedusaEntity;
import com.valtaren.summon.ServantMemory;
import com.valtaren.world.Planet;
import host.Host;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** C1-C8: the command tree on a server booted from fabric.mod.json, run as the operator player. */
class CommandsTest {
    /**
     * Set once in boot and shared by every test; c2 uses it to build a console source and reach
     * the dispatcher, and c6 uses it to look up the Kur level.
     */
    static MinecraftServer server;

    @BeforeAll static void boot() { server = TestWorld.server(); }

    @BeforeEach void reset() { TestWorld.reset(); }

    static String run(String line) { return TestWorld.run(line); }

    static <T extends Entity> T only(EntityType<T> type) { return TestWorld.only(type); }

    @Test void c1ProteaTuning() {
        run("/summon valtaren:king_protea ~2 ~ ~");
        ValtaRenEntity p = only(ValtaRen.KING_PROTEA);
        // The reply only echoes the number, so getHearts is read from the entity to prove the
        // command really wrote the value.
        assertTrue(run("/valtaren set 40").contains("40"));
        assertEquals(40, p.getHearts());
        float scale = p.getProteaScale();
        run("/valtaren feed 5");
        assertEquals(5, p.getFood());
        assertTrue(run("/valtaren grow").contains("1"));
        assertEquals(1, p.getGrowths());
        assertTrue(p.getHearts() > 40 && p.getProteaScale() > scale);
        run("/valtaren fast on");
        assertTrue(ProteaEvents.fastMode);
        // With fast mode on, the next growth must fall at most 200 ticks after the current game
        // time.
        assertTrue(p.getNextGrowth() - p.level().getGameTime() <= 200);
        run("/valtaren ai off");
        assertFalse(ProteaEvents.aiEnabled);
        String info = run("/valtaren info");
        // The info text must show the "/1000" cap and the heart count as it stands after the
        // growth; the text doubles as the failure message.
        assertTrue(info.contains("/1000") && info.contains(String.valueOf(p.getHearts())), info);
    }

    @Test void c2ClaimAndPlanet() {
        run("/summon valtaren:king_protea ~2 ~ ~");
        assertTrue(run("/valtaren claim").contains("Dev"));
        assertTrue(only(ValtaRen.KING_PROTEA).isOwnedBy(Host.player()));
        List<String> console = new ArrayList<>();
        // Collects every system message sent to this source, so the refusal can be searched after
        // the command has returned.
        CommandSource sink = new CommandSource() {
            public void sendSystemMessage(Component c) { console.add(c.getString()); }
            public boolean acceptsSuccess() { return true; }
            public boolean acceptsFailure() { return true; }
            public boolean shouldInformAdmins() { return false; }
        };
        // Permission 4 with a null entity gives the source full rights but no player, so claim
        // must refuse it.
        CommandSourceStack src = new CommandSourceStack(sink, Vec3.ZERO, Vec2.ZERO, server.overworld(), 4, "Server",
                Component.literal("Server"), server, null);
        // performPrefixedCommand returns the command's result; 0 means the claim did nothing.
        assertEquals(0, server.getCommands().performPrefixedCommand(src, "/valtaren claim"));
        assertTrue(console.toString().contains("Команду должен выполнить игрок"), console.toString());
        run("/valtaren planet");
        assertTrue(Planet.isOnPlanet(Host.player()));
    }

    @Test void c3Frankenstein() {
        run("/summon valtaren:frankenstein ~ ~ ~3");
        FrankensteinEntity f = only(ValtaRen.FRANKENSTEIN);
        run("/frankenstein trust 2");
        run("/frankenstein int 30");
        run("/frankenstein charge 55");
        assertEquals(2, f.getTrust());
        assertEquals(30, f.getIntellect());
        assertEquals(55, f.getCharge());
        // Trust 2 is shown as "2/3"; c8 shows that 7 is rejected against a maximum of 3.
        assertTrue(run("/frankenstein info").contains("2/3"));
    }

    @Test void c4Medusa() {
        // Runs before anything is summoned, so info must report that no Medusa is loaded.
        assertTrue(run("/medusa info").contains("Нет загруженных Медуз"));
        run("/summon valtaren:medusa ~ ~ ~3");
        MedusaEntity m = only(ValtaRen.MEDUSA);
        run("/medusa trust -40");
        assertEquals(-40, m.getTrust());
        assertTrue(run("/medusa info").contains("-40/100"));
        // A zombie is placed six blocks away before gorgon; the test then checks only that she is
        // gazing.
        run("/summon minecraft:zombie ~ ~ ~6");
        run("/medusa gorgon");
        assertTrue(m.isGazing());
    }

    @Test void c5Ereshkigal() {
        assertTrue(run("/ereshkigal info").contains("Нет загруженных Эрешкигаль"));
        run("/summon valtaren:ereshkigal ~ ~ ~3");
        run("/ereshkigal integrity 500");
        assertEquals(500, only(ValtaRen.ERESHKIGAL).getIntegrity());
        assertTrue(run("/ereshkigal info").contains("500/1000"));
    }

    @Test void c6KurPrison() {
        assertTrue(run("/ereshkigal kur status").contains("Кур"));
        run("/ereshkigal kur capture");
        // Capture puts the player in the Kur level; after release the player's level is any level
        // other than Kur.
        assertEquals(KurRealm.level(server), Host.player().level());
        run("/ereshkigal kur release");
        assertNotEquals(KurRealm.level(server), Host.player().level());
    }

    @Test void c7Forget() {
        run("/summon valtaren:king_protea ~2 ~ ~");
        run("/valtaren claim");
        // Claiming sets Known in the per-player memory for "protea"; getBooleanOr yields false
        // when the key is missing, so the check after forget passes whether the flag was cleared
        // or removed.
        assertTrue(ServantMemory.get(server, Host.player().getUUID(), "protea").getBooleanOr("Known", false));
        assertTrue(run("/valtaren forget").contains("Память"));
        assertFalse(ServantMemory.get(server, Host.player().getUUID(), "protea").getBooleanOr("Known", false));
    }

    @Test void c8Refusals() {
        run("/summon valtaren:frankenstein ~ ~ ~3");
        FrankensteinEntity f = only(ValtaRen.FRANKENSTEIN);
        run("/frankenstein trust 1");
        // The argument's upper bound of 3 rejects 7 during parsing, so the command never runs and
        // trust stays at 1.
        assertTrue(run("/frankenstein trust 7").contains("must not be more than 3"));
        assertEquals(1, f.getTrust());
        // At permission level 0 the command is not available, so the reply is an unknown-command
        // error and trust is unchanged.
        Host.player().setPermissionLevel(0);
        assertTrue(run("/frankenstein trust 2").contains("Unknown"));
        assertEquals(1, f.getTrust());
    }
}
