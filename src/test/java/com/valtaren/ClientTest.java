/*
 * Checks the client side of the mod by driving a test world through text commands. The guide
 * screen's paging and tooltips are covered, as are the mod language following the game or a button
 * with the choice stored in a config file, and each entity renderer's textures and poses. The rest
 * covers petrified and soul overlays, the worn ring, camera shake with its heartbeat, blood fluid
 * rendering and floating circle items. reset() runs before every test so each starts from the same
 * world, selection and closed screen. draw() turns any entity into the render state and submit
 * list its renderer produced, and Drawn.looks() condenses those submits into comparable strings.
 */
package com.valtaren;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.valtaren.client.*;
import com.valtaren.ereshkigal.*;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.medusa.*;
import com.valtaren.planet.*;
import com.valtaren.ring.ProteaRing;
import com.valtaren.summon.SummoningCircleBlockEntity;
import host.Host;
import java.nio.file.*;
import java.util.List;
import net.fabricmc.fabric.api.client.render.fluid.v1.FluidRenderingRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import org.joml.Vector3f;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/** G2, G3, V1-V3: the guide, the language, the client look, through the stand-in client. */
class ClientTest {
    /**
     * Also clears the ProteaRing.WORN attachment, so a ring put on in one test does not show in
     * the next.
     */
    @BeforeEach void reset() {
        TestWorld.reset().setAttached(ProteaRing.WORN, null);
        run("select 0");
        mc().setScreen(null);
    }

    static String run(String line) { return TestWorld.run(line); }

    static Minecraft mc() { return Minecraft.getInstance(); }

    /**
     * Lets the render dispatcher choose the renderer, then draws through the generic overload.
     */
    static <E extends Entity> Drawn draw(E e) { return draw(mc().getEntityRenderDispatcher().getRenderer(e), e); }

    static <E extends Entity, S extends EntityRenderState> Drawn draw(EntityRenderer<E, S> r, E e) {
        SubmitNodeCollector c = new SubmitNodeCollector();
        // Builds the state at partial tick 0 and submits it with a fresh pose stack and default
        // camera. The collector's list then holds every draw call the renderer made.
        S s = r.createRenderState(e, 0);
        r.submit(s, new PoseStack(), c, new CameraRenderState());
        return new Drawn(s, c.submits);
    }

    record Drawn(EntityRenderState state, List<SubmitNodeCollector.Submit> submits) {
        /**
         * Skips submits without a render type. substring(9) drops the nine characters of
         * "textures/", turning "textures/entity/medusa.png" into "entity/medusa.png".
         */
        String looks() { return submits.stream().filter(s -> s.renderType() != null).map(s -> s.renderType().name() + " " + s.renderType().texture().getPath().substring(9)).toList().toString(); }
    }

    @Test void g2GuidePagesButtonsTooltipsFigures() {
        run("/give Dev valtaren:summoning_guide");
        String out = run("use");
        assertTrue(out.startsWith("[screen] SummoningGuideScreen") && out.contains("1/16") && out.contains("Справочник призыва")
                && out.contains("стрелками внизу.") && out.contains("Готово"), out);
        var w = mc().screen.children();
        assertTrue(w.get(2).visible && !w.get(3).visible); // forward shown, back hidden on the first page
        // Each click at this point turns one page, so three clicks move from 1/16 to 4/16.
        run("sclick 240 165");
        run("sclick 240 165");
        out = run("sclick 240 165");
        assertTrue(out.contains("4/16") && out.contains("Кингпротея") && out.contains("Катализатор:"), out);
        GuiGraphicsExtractor g = new GuiGraphicsExtractor();
        mc().screen.extractRenderState(g, -1, -1, 0);
        var tear = g.items.stream().filter(i -> i.stack().is(Items.GHAST_TEAR)).findFirst().orElseThrow();
        // Page 4 draws exactly one entity preview, at scale 1.
        assertEquals(1, g.entities.size());
        assertEquals(1f, ((ValtaRenRenderState) g.entities.get(0)).proteaScale);
        // Moving the mouse just inside the tear's slot must produce that item's tooltip.
        mc().screen.extractRenderState(g = new GuiGraphicsExtractor(), tear.x() + 2, tear.y() + 2, 0);
        assertTrue(g.tooltip.is(Items.GHAST_TEAR));
        // Runs twelve more clicks, for i from 4 to 15, taking the guide from page 4 to the last
        // page.
        for (int i = 4; i < 16; i++) out = run("sclick 240 165");
        assertTrue(out.contains("16/16") && out.contains("Обручальное кольцо") && !w.get(2).visible && w.get(3).visible, out);
        run("sclick 150 205");
        assertNull(mc().screen);
    }

    @Test void g3LanguageFollowsTheGameAndTheButton(@TempDir Path dir) throws Exception {
        // Points the config at a temporary directory, so the written language file can be read
        // back and checked.
        System.setProperty("valtaren.config", dir.toString());
        try {
            run("lang en_us");
            assertEquals("[Protea] No King Proteas loaded", run("/valtaren info"));
            run("/summon valtaren:frankenstein ~ ~ ~2");
            String out = run("interact");
            assertTrue(out.startsWith("[menu] Frankenstein\n  0: 1 Frankenstein"), out);
            run("close");
            run("/give Dev valtaren:summoning_guide");
            out = run("use");
            assertTrue(out.contains("Summoning Guide") && out.contains("Language: Auto (English)") && out.contains("Done"), out);
            // The language button cycles auto, Russian, English and back to auto. Each step is
            // checked on screen text and, for two of them, in the saved JSON.
            out = run("sclick 250 205");
            assertTrue(out.contains("Справочник призыва") && out.contains("Язык: Русский") && out.contains("Done"), out); // the game's own keys stay
            assertEquals("{\"language\": \"ru\"}", Files.readString(dir.resolve("valtaren-client.json")));
            assertEquals("[Protea] Нет загруженных Протей", run("/valtaren info"));
            run("select 1");
            assertTrue(run("interact").startsWith("[menu] Франкенштейн\n  0: 1 Франкенштейн"));
            run("close");
            assertTrue(run("sclick 250 205").contains("Language: English"));
            // With the mod set to English, switching the game to Russian still gives English
            // output. The following click then returns to auto, which shows Russian.
            run("lang ru_ru");
            assertEquals("[Protea] No King Proteas loaded", run("/valtaren info"));
            assertTrue(run("sclick 250 205").contains("Язык: Авто (Русский)"));
            assertEquals("{\"language\": \"auto\"}", Files.readString(dir.resolve("valtaren-client.json")));
        } finally {
            while (ModLang.getMode() != ModLang.Mode.AUTO) ModLang.cycle();
            mc().setLanguage("ru_ru");
            System.clearProperty("valtaren.config");
        }
    }

    @SuppressWarnings("unchecked")
    @Test void v1RenderersFollowTheirEntities() throws ReflectiveOperationException {
        run("/summon valtaren:king_protea ~2 ~ ~");
        run("/valtaren set 200");
        Drawn d = draw(TestWorld.only(ValtaRen.KING_PROTEA));
        // After the set command, both the render state and the first submit's pose carry scale 2.
        assertEquals(2f, ((ValtaRenRenderState) d.state).proteaScale);
        assertEquals(2f, d.submits.get(0).pose().getScale(new Vector3f()).x, 1e-4);
        run("/summon valtaren:frankenstein ~ ~ ~3");
        FrankensteinEntity frank = TestWorld.only(ValtaRen.FRANKENSTEIN);
        // Starting emergence without a callback leaves the render progress at 0, with the right
        // arm raised to -π.
        frank.emerge(null);
        d = draw(frank);
        assertEquals(0f, ((FrankensteinRenderer.State) d.state).emerge); // arms start overhead
        assertEquals(-Math.PI, ((HumanoidModel<?>) d.submits.get(0).what()).rightArm.xRot, 1e-4);
        // The guard accessor is private, so reflection fetches it to set the synced flag that
        // makes the renderer choose the blocking arm pose.
        var guard = FrankensteinEntity.class.getDeclaredField("DATA_GUARD");
        guard.setAccessible(true);
        frank.getEntityData().set((EntityDataAccessor<Boolean>) guard.get(null), true);
        assertEquals(HumanoidModel.ArmPose.BLOCK, ((FrankensteinRenderer.State) draw(frank).state).rightArmPose);
        run("/summon valtaren:medusa ~ ~ ~-3");
        MedusaEntity medusa = TestWorld.only(ValtaRen.MEDUSA);
        assertEquals("[entity_translucent entity/medusa.png]", draw(medusa).looks());
        // Unmasking swaps the base texture and adds an eyes layer.
        medusa.castGorgon(null);
        assertEquals("[entity_translucent entity/medusa_unmasked.png, eyes entity/medusa_eyes.png]", draw(medusa).looks());
        run("/summon valtaren:ereshkigal ~-3 ~ ~");
        EreshkigalEntity eresh = TestWorld.only(ValtaRen.ERESHKIGAL);
        // At integrity 80, both the light and heavy crack layers are drawn over the base. Making
        // it a vessel replaces all three with a single texture.
        eresh.setIntegrity(80);
        assertEquals("[entity_translucent entity/ereshkigal.png, entity_translucent entity/vessel_cracks_light.png, "
                + "entity_translucent entity/vessel_cracks_heavy.png]", draw(eresh).looks());
        eresh.makeVessel(Host.player());
        assertEquals("[entity_translucent entity/ereshkigal_vessel.png]", draw(eresh).looks());
        run("/summon valtaren:pegasus ~1 ~ ~1");
        // Two ticks pass before the first draw, so the Pegasus shows the folded wing angle of
        // 1.35.
        run("tick 2");
        PegasusEntity pegasus = TestWorld.only(ValtaRen.PEGASUS);
        assertEquals(1.35f, wing(draw(pegasus)).zRot); // folded
        pegasus.setNoGravity(true);
        assertNotEquals(1.35f, wing(draw(pegasus)).zRot); // flapping
    }

    /**
     * Throws if no submit uses the wing texture.
     */
    static ModelPart wing(Drawn d) {
        return (ModelPart) d.submits.stream().filter(s -> s.renderType() != null && s.renderType().texture().getPath().endsWith("pegasus_wings.png")).findFirst().orElseThrow().what();
    }

    @Test void v2StoneSoulsAndTheRing() {
        run("/summon minecraft:zombie ~ ~ ~3");
        Mob zombie = TestWorld.only(EntityTypes.ZOMBIE);
        assertFalse(draw(zombie).looks().contains("petrified"));
        Gorgon.petrify((net.minecraft.server.level.ServerLevel) zombie.level(), zombie);
        assertEquals("[entity_cutout entity/petrified.png]", draw(zombie).looks());
        // Removing petrification and marking the zombie as a soul switches it to a translucent
        // emissive layer with its own tint.
        zombie.setAttached(Gorgon.PETRIFIED, null);
        zombie.setAttached(Souls.SOUL, true);
        Drawn soul = draw(zombie);
        assertEquals("[entity_translucent_emissive entity/zombie.png]", soul.looks());
        assertEquals(0xA8FFE9A8, soul.submits.get(0).tint());
        assertFalse(draw(mc().player).looks().contains("protea_ring"));
        Host.player().setAttached(ProteaRing.WORN, true);
        // The ring is attached on the server player, and the client draw is checked only after one
        // tick has run.
        run("tick 1");
        assertTrue(draw(mc().player).looks().contains("entity_cutout entity/protea_ring.png"));
    }

    @Test void v3ShakeHeartbeatBloodAndFloatingItems() {
        run("tick 40"); // a shake an earlier test started (the planet's last 40 ticks) is over
        float yaw = mc().player.getYRot();
        // Counted before sending, so the check below demands exactly one new heartbeat.
        long beats = mc().sounds.stream().filter(s -> s.sound() == SoundEvents.WARDEN_HEARTBEAT).count();
        ServerPlayNetworking.send(Host.player(), new ShakePayload(6f, 10, true));
        assertEquals(beats + 1, mc().sounds.stream().filter(s -> s.sound() == SoundEvents.WARDEN_HEARTBEAT).count());
        run("tick 1");
        assertNotEquals(yaw, mc().player.getYRot());
        run("tick 10");
        // The yaw moves on the first tick of the shake and is back within 1e-3 after ten more.
        assertEquals(yaw, mc().player.getYRot(), 1e-3); // the shake never drifts the aim
        var blood = FluidRenderingRegistry.get(ProteaFluids.BLOOD);
        assertEquals("minecraft:block/water_still", blood.stillMaterial().texture().toString());
        assertEquals(0xFF9E0B12, blood.tintSource().color(null));
        run("/setblock 0 -60 2 valtaren:circle_fragment");
        var circle = (SummoningCircleBlockEntity) Host.player().level().getBlockEntity(TestWorld.pos(0, -60, 2));
        // Added straight to the list, bypassing lay(). The renderer reads this same object, so no
        // summon or update is needed.
        circle.getItems().add(new ItemStack(Items.GHAST_TEAR));
        SubmitNodeCollector c = new SubmitNodeCollector();
        assertTrue(BlockEntityRenderers.submit(circle, 0, new PoseStack(), c));
        assertTrue(((ItemStack) c.submits.get(0).what()).is(Items.GHAST_TEAR));
        // The item is drawn about a quarter block up, within 0.05.
        assertEquals(0.25, c.submits.get(0).pose().getTranslation(new Vector3f()).y, 0.05); // floats over the circle
    }
}
