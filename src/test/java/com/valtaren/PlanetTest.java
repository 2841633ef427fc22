/*
 * Tests the planet that King Protea becomes, and what it does to her owner, all through the
 * harness. They check the conversion, the home and respawn point, bouncing an exile back, refused
 * natural hostiles, halved hunger, and the planet answering broken blocks, a bucket and
 * explosions. Every test reaches the player through `Host.player()` after a plain `reset`.
 * `heartbeats` counts warden heartbeat sounds in the client's sound manager, so it needs a running
 * client beside the server.
 */
package com.valtaren;

import static org.junit.jupiter.api.Assertions.*;

import com.valtaren.planet.ProteaFluids;
import com.valtaren.summon.ServantMemory;
import com.valtaren.world.Planet;
import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** P7, P8, C2: King Protea becomes the planet; the living planet; /valtaren planet. */
class PlanetTest {
    @BeforeEach void reset() { TestWorld.reset(); }

    static String run(String line) { return TestWorld.run(line); }

    static long heartbeats() { return Minecraft.getInstance().sounds.stream().filter(s -> s.sound() == SoundEvents.WARDEN_HEARTBEAT).count(); }

    @Test void p7ProteaBecomesThePlanet() {
        // She is claimed and given 1000 hearts. Within 400 ticks that is enough for the
        // conversion, whose messages are checked in the output.
        run("/summon valtaren:king_protea ~2 ~ ~");
        run("/valtaren claim");
        run("/valtaren set 1000");
        String out = run("tick 400");
        ServerPlayer me = Host.player();
        assertTrue(out.contains("Кингпротея стала планетой.") && out.contains("вишнёвая роща") && out.contains("Регенерацию"), out);
        assertTrue(Planet.isOnPlanet(me));
        // The home is stored on the player as an attachment. His respawn now points into the
        // planet dimension, and she no longer exists in the overworld.
        assertEquals(new BlockPos(0, 64, 0), me.getAttached(Planet.HOME));
        assertEquals(Planet.PLANET, me.getRespawnConfig().respawnData().dimension());
        assertTrue(TestWorld.server().overworld().getEntities(ValtaRen.KING_PROTEA, e -> true).isEmpty());
        assertTrue(ServantMemory.get(TestWorld.server(), me.getUUID(), "protea").getBooleanOr("Planet", false));
        // Food 10 is below full, so the beef can be eaten. The 40 ticks cover the eating, and the
        // delta of 40 on the 200-tick regeneration allows for the ticks already run off.
        me.getFoodData().setFoodLevel(10);
        run("/give Dev minecraft:cooked_beef");
        run("use");
        run("tick 40");
        assertEquals(200, me.getEffect(MobEffects.REGENERATION).getDuration(), 40);
    }

    @Test void p7ExileRespawnAndNoNaturalHostiles() {
        // Setting the home before dying makes the respawn land at x 5.
        Host.player().setAttached(Planet.HOME, new BlockPos(5, 64, 5));
        run("/kill");
        run("respawn");
        assertTrue(Planet.isOnPlanet(Host.player()));
        assertEquals(5, Host.player().getBlockX());
        // Sending him to the overworld fails within one tick: he is sent back with a message and
        // is on the planet again.
        Host.player().teleport(new TeleportTransition(TestWorld.server().overworld(), new Vec3(0.5, -60, 0.5), Vec3.ZERO, 0, 0,
                TeleportTransition.DO_NOTHING));
        assertTrue(run("tick 1").contains("Старый мир больше не твой дом"));
        assertTrue(Planet.isOnPlanet(Host.player()));
        ServerLevel planet = Planet.planetLevel(TestWorld.server());
        // A zombie with the NATURAL spawn reason is refused, while a summoned one still appears.
        assertFalse(planet.addFreshEntity(EntityTypes.ZOMBIE.create(planet, EntitySpawnReason.NATURAL)));
        assertTrue(run("/summon minecraft:zombie ~ ~ ~3").contains("Summoned"));
    }

    /**
     * Reads the exhaustion through the save output under key foodExhaustionLevel, with 0 if it is
     * absent.
     */
    static float exhaustion(FoodData f) {
        TagValueOutput o = TagValueOutput.createWithoutContext();
        f.addAdditionalSaveData(o);
        return o.buildResult().getFloatOr("foodExhaustionLevel", 0);
    }

    @Test void p7HungerDrainsAtHalfOnThePlanet() {
        ServerPlayer me = Host.player();
        float e = exhaustion(me.getFoodData());
        // Off the planet, 2 exhaustion adds 2. After one tick on the planet the same 2 adds 1.
        me.causeFoodExhaustion(2);
        assertEquals(e + 2, exhaustion(me.getFoodData()), 1e-4);
        run("/valtaren planet");
        run("tick 1");
        e = exhaustion(me.getFoodData());
        me.causeFoodExhaustion(2);
        assertEquals(e + 1, exhaustion(me.getFoodData()), 1e-4);
    }

    @Test void p8TheLivingPlanet() {
        run("/valtaren planet");
        // The block above is broken first, so the one at -37 is reached. Breaking it produces
        // Protea speech and exactly one heartbeat.
        run("break 10 -36 0");
        long beats = heartbeats();
        assertTrue(run("break 10 -37 0").contains("<Кингпротея>"));
        assertEquals(beats + 1, heartbeats());
        // Stands in the hole looking straight down (pitch 90), so the empty bucket is used on the
        // planet and becomes her blood.
        run("/tp 10.5 -37 0.5 0 90");
        run("/give Dev minecraft:bucket");
        assertTrue(run("use").contains("<Кингпротея>"));
        assertTrue(Host.player().getMainHandItem().is(ProteaFluids.BLOOD_BUCKET));
        // Primed TNT explodes after 80 ticks, so 81 ticks sets off both, 40 and 120 blocks away.
        // Still exactly one heartbeat is expected.
        run("/summon minecraft:tnt ~ ~ ~40");
        run("/summon minecraft:tnt ~ ~ ~120");
        beats = heartbeats();
        assertTrue(run("tick 81").contains("<Кингпротея>"));
        assertEquals(beats + 1, heartbeats());
    }
}
