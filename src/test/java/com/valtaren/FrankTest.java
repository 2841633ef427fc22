/*
 * Plays Frankenstein through the host as her owner: claiming her by interaction, handing her
 * items, clicking her menu, bag and brewing slots, and ticking the world. After each step it
 * checks her health, charge, trust, intellect, containers, the blocks around her and the replies.
 * set records each position's state before the first change in placed, so restore can write every
 * touched block back and return the player to spawn. frank summons, claims and sets trust. put
 * moves items from /give into an open menu through a hotbar slot. mob summons a vanilla mob and
 * returns the last mob near the player.
 */
package com.valtaren;

import static com.valtaren.TestWorld.pos;
import static com.valtaren.TestWorld.run;
import static org.junit.jupiter.api.Assertions.*;

import com.valtaren.frank.FrankensteinEntity;
import host.Host;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** F1-F12: Frankenstein as her owner plays with her on the host. */
class FrankTest {
    ServerPlayer dev;
    ServerLevel sl;

    /**
     * putIfAbsent keeps only the state before the first set at a position, so a block changed
     * twice goes back to its state before the test, not to an in-between one.
     */
    final Map<BlockPos, BlockState> placed = new HashMap<>();

    @BeforeEach void reset() { dev = TestWorld.reset(); sl = (ServerLevel) dev.level(); }

    /** Sets a block; the world gets the first state back after the test. */
    void set(int x, int y, int z, BlockState s) {
        placed.putIfAbsent(pos(x, y, z), sl.getBlockState(pos(x, y, z)));
        sl.setBlock(pos(x, y, z), s, 3);
    }

    @AfterEach void restore() {
        placed.forEach((p, s) -> sl.setBlock(p, s, 3));
        // Also resets the facing to yaw 0, pitch 0, undoing the yaw of 180 that f11 uses.
        run("/tp 0.5 -60 0.5 0 0");
    }

    /** Summoned two blocks east, claimed with an empty hand, trust set. */
    FrankensteinEntity frank(int trust) {
        run("/summon valtaren:frankenstein ~2 ~ ~");
        // The first interaction with an empty hand claims her and opens her menu, which close then
        // shuts.
        run("interact valtaren:frankenstein");
        run("close");
        run("/frankenstein trust " + trust);
        return TestWorld.only(ValtaRen.FRANKENSTEIN);
    }

    /** Puts what /give hands out ("item>slot") into her open menu, through the first hotbar slot (menu slot hotbar). */
    void put(int hotbar, String... gives) {
        for (String give : gives) {
            // "minecraft:iron_ingot 3>5" splits into the give argument "minecraft:iron_ingot 3"
            // and menu slot "5"; the first click takes the stack from the hotbar slot and the
            // second click places it.
            String[] g = give.split(">");
            run("/give Dev " + g[0]);
            run("click " + hotbar);
            run("click " + g[1]);
        }
    }

    static int count(Container c, Item item) {
        int n = 0;
        // Sums the counts over every slot holding the item, so split stacks add up.
        for (int i = 0; i < c.getContainerSize(); i++) if (c.getItem(i).is(item)) n += c.getItem(i).getCount();
        return n;
    }

    Mob mob(String typeAndPlace) {
        run("/summon minecraft:" + typeAndPlace);
        // Searches a box grown by 9 blocks around the player and takes the last mob found to be
        // the one just summoned.
        return (Mob) sl.getEntities((Entity) null, dev.getBoundingBox().inflate(9), e -> e instanceof Mob).getLast();
    }

    @Test void f1FirstClickerOwnsHerOthersGetAGrunt() {
        run("/summon valtaren:frankenstein ~2 ~ ~");
        FrankensteinEntity f = TestWorld.only(ValtaRen.FRANKENSTEIN);
        assertTrue(run("interact valtaren:frankenstein").contains("[menu] Франкенштейн"));
        assertTrue(f.isOwnedBy(dev));
        // A second player logs in at the owner's position and interacts with her; he is then
        // removed so later tests see only the owner.
        ServerPlayer bob = Host.server.getPlayerList().login("Bob", sl, dev.position());
        bob.interactOn(f, InteractionHand.MAIN_HAND);
        Host.server.getPlayerList().getPlayers().remove(bob);
        sl.removePlayerImmediately(bob, Entity.RemovalReason.DISCARDED);
        assertTrue(bob.messages.getLast().text().getString().contains("отворачивается"));
        // She still belongs to the owner, and Bob's open menu is his own inventory, so no menu of
        // hers opened for him.
        assertTrue(f.isOwnedBy(dev) && bob.containerMenu == bob.inventoryMenu);
    }

    @Test void f2RedstoneRaisesTrustThenHeals() {
        FrankensteinEntity f = frank(0);
        run("/give Dev minecraft:redstone 5");
        // Each redstone raises trust by one, up to 3/3; a fourth at full health is refused, so 2
        // of the 5 remain.
        assertTrue(run("interact valtaren:frankenstein").contains("[Доверие 1/3]"));
        assertTrue(run("interact valtaren:frankenstein").contains("[Доверие 2/3]"));
        assertTrue(run("interact valtaren:frankenstein").contains("[Доверие 3/3]"));
        assertTrue(run("interact valtaren:frankenstein").contains("она цела"));
        assertEquals(3, f.getTrust());
        assertEquals(2, dev.getMainHandItem().getCount());
        f.setHealth(40);
        run("interact valtaren:frankenstein");
        // From 40 health one redstone heals 25, bringing her to 65, and uses one more.
        assertEquals(65, f.getHealth());
        assertEquals(1, dev.getMainHandItem().getCount());
    }

    @Test void f2ClayAndRedstoneBlockHealAndChargeFullHealthRefuses() {
        FrankensteinEntity f = frank(0);
        run("/give Dev minecraft:clay_ball");
        // A clay ball at full health is refused.
        assertTrue(run("interact valtaren:frankenstein").contains("она цела"));
        f.setHealth(20);
        run("interact valtaren:frankenstein");
        run("/give Dev minecraft:clay");
        run("interact valtaren:frankenstein");
        // From 20 health, the clay ball and then a clay block bring her to 70 together.
        assertEquals(70, f.getHealth());
        run("/give Dev minecraft:redstone_block 2");
        run("interact valtaren:frankenstein");
        assertEquals(80, f.getHealth());
        // One redstone block brings her to 80 health and 50 charge.
        assertEquals(50, f.getCharge());
        run("/frankenstein charge 100");
        assertTrue(run("interact valtaren:frankenstein").contains("она цела"));
        // At full charge and full health the second block is refused, so one block stays in hand.
        assertEquals(1, dev.getMainHandItem().getCount());
    }

    @Test void f3RingKeptAtTrustThreeHandedBackBelow() {
        frank(2);
        run("/give Dev valtaren:wedding_ring");
        // At trust 2 she takes the ring; 60 ticks later she hands it back with a reply that it is
        // too early.
        assertTrue(run("interact valtaren:frankenstein").contains("пробует на зуб"));
        assertTrue(dev.getMainHandItem().isEmpty());
        assertTrue(run("tick 60").contains("рано"));
        assertTrue(dev.getMainHandItem().is(ValtaRen.WEDDING_RING));
        run("/frankenstein trust 3");
        run("interact valtaren:frankenstein");
        assertTrue(run("tick 60").contains("надевает кольцо"));
        // At trust 3 she puts the ring on and gives the owner a clay ball.
        assertTrue(dev.getMainHandItem().is(Items.CLAY_BALL));
    }

    @Test void f4MenuStatusPowerStayBrewingAndBag() {
        FrankensteinEntity f = frank(0);
        String menu = run("interact valtaren:frankenstein");
        // Splitting on "???" with limit -1 and subtracting one counts the occurrences: three
        // hidden entries in the menu at trust 0.
        assertEquals(3, menu.split("\\?\\?\\?", -1).length - 1, menu);
        // At trust 0, slots 6 and 8 are refused, while slot 4 still sets her staying.
        assertTrue(run("click 6").contains("прячет колбы"));
        assertTrue(run("click 8").contains("прижимает сумку"));
        assertTrue(run("click 4").contains("Стоит на месте") && f.isStaying());
        run("/frankenstein trust 3");
        run("interact valtaren:frankenstein");
        // At trust 3, slot 2 switches her redstone power off.
        assertTrue(run("click 2").contains("Редстоун-сигнал: выкл") && !f.isPowerOn());
        assertTrue(run("click 8").contains("[menu] Сумка Франкенштейн"));
        put(54, "minecraft:iron_ingot 3>5");
        assertTrue(f.bagContainer().getItem(5).is(Items.IRON_INGOT));
        run("interact valtaren:frankenstein");
        assertTrue(run("click 6").contains("[menu] Зельеварка Франкенштейн"));
        put(32, "minecraft:nether_wart>3");
        assertTrue(f.brewContainer().getItem(3).is(Items.NETHER_WART));
        run("interact valtaren:frankenstein");
        // Slot 0 of the menu carries a lore line showing full health, 80/80.
        assertTrue(dev.containerMenu.slots.get(0).getItem().get(DataComponents.LORE).lines().stream().anyMatch(l -> Host.display.apply(l).contains("Здоровье: 80/80")));
    }

    @Test void f5SparkGivesRedstonePowerWhereSheStands() {
        FrankensteinEntity f = frank(1);
        // An iron door is placed one block south of where she stands.
        BlockPos feet = f.blockPosition(), door = feet.relative(Direction.SOUTH);
        set(door.getX(), door.getY(), door.getZ(), Blocks.IRON_DOOR.defaultBlockState());
        run("tick 4");
        assertTrue(sl.getBlockState(feet).is(ValtaRen.GALVANIC_SPARK));
        // At trust 1, within 4 ticks a spark appears at her feet, giving signal 15 toward the door
        // and opening it.
        assertEquals(15, sl.getSignal(feet, Direction.SOUTH));
        assertTrue(sl.getBlockState(door).getValue(DoorBlock.OPEN));
        dev.teleportTo(10.5, -60, 0.5);
        run("tick 60");
        // Once the owner moves away and 60 ticks pass, the spark at that spot is gone and the door
        // has closed.
        assertTrue(sl.getBlockState(feet).isAir());
        assertFalse(sl.getBlockState(door).getValue(DoorBlock.OPEN));
        run("interact valtaren:frankenstein");
        run("click 2");
        run("tick 8");
        // With power switched off in slot 2, no spark appears where she now stands.
        assertTrue(sl.getBlockState(f.blockPosition()).isAir());
    }

    @Test void f6BrewsFromHerSlotsOnChargeAndBlazePowder() {
        FrankensteinEntity f = frank(2);
        run("interact valtaren:frankenstein");
        run("click 6");
        // Awkward potion goes in slot 0, glistering melon in slot 3 and blaze powder in slot 4.
        put(32, "minecraft:potion[potion_contents={potion:\"minecraft:awkward\"}]>0",
                "minecraft:glistering_melon_slice>3", "minecraft:blaze_powder>4");
        run("close");
        run("tick 1");
        // One tick after the menu closes, the blaze powder has been used up and charge reads 35.
        assertEquals(35, f.getCharge());
        assertTrue(f.brewContainer().getItem(4).isEmpty());
        run("tick 400");
        assertTrue(f.brewContainer().getItem(0).get(DataComponents.POTION_CONTENTS).is(Potions.HEALING));
        // After 400 ticks the potion in slot 0 is healing and the melon ingredient has been used.
        assertTrue(f.brewContainer().getItem(3).isEmpty());
    }

    @Test void f7BagFeedsBoostsGiftsAndDressesHer() {
        FrankensteinEntity f = frank(3);
        run("interact valtaren:frankenstein");
        run("click 8");
        // Bag slots 0 to 4 hold a clay ball, coal, a blaze rod, an iron helmet and a shield.
        put(54, "minecraft:clay_ball>0", "minecraft:coal>1", "minecraft:blaze_rod>2", "minecraft:iron_helmet>3", "minecraft:shield>4");
        run("/frankenstein charge 100");
        f.setHealth(30);
        run("tick 20");
        // At full charge, 20 ticks raise her from 30 to 48 health and she puts on the helmet and
        // shield.
        assertEquals(48, f.getHealth());
        assertTrue(f.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET) && f.getOffhandItem().is(Items.SHIELD));
        run("/frankenstein charge 10");
        run("tick 10");
        // From charge 10, ten ticks later she is boosted and her charge reads 40.
        assertTrue(f.getBoostTicks() > 0 && f.getCharge() == 40);
        run("tick 6000");
        // Within 6000 ticks a clay ball reaches the owner's inventory.
        assertTrue(count(dev.getInventory(), Items.CLAY_BALL) > 0);
    }

    @Test void f8RodInHerBagCatchesLightning() {
        FrankensteinEntity f = frank(3);
        run("/summon minecraft:lightning_bolt ~8 ~ ~8");
        // With no rod in her bag, a strike eight blocks off leaves her charge at 20.
        assertEquals(20, f.getCharge(), "no rod");
        run("interact valtaren:frankenstein");
        run("click 8");
        put(54, "minecraft:lightning_rod>0");
        run("close");
        f.setHealth(50);
        assertTrue(run("/summon minecraft:lightning_bolt ~8 ~ ~8").contains("НААААА~!"));
        assertEquals(60, f.getHealth());
        // With a lightning rod in bag slot 0, the same strike heals her from 50 to 60 and raises
        // her charge to 70.
        assertEquals(70, f.getCharge());
    }

    @Test void f9HitsHerTargetOnTimeWithChainLightning() {
        FrankensteinEntity f = frank(1);
        run("/frankenstein charge 100");
        Mob zombie = mob("zombie ~4 ~ ~");
        // Ticks one at a time, up to 200, and stops as soon as the first hit moves her charge away
        // from 100.
        for (int i = 0; i < 200 && f.getCharge() == 100; i++) Host.tick(1); // the sun may burn it meanwhile
        // The zombie dies and charge drops from 100 to 90 after one charged hit.
        assertTrue(zombie.isDeadOrDying() && f.getCharge() == 90, "one charged hit: HIT_DAMAGE and the whole LIGHTNING_BONUS");
        run("/frankenstein charge 20");
        // Three vindicators stand close together; from charge 20, one hit chains and leaves each
        // at 16 health or less, with charge at 10.
        List<Mob> zs = List.of(mob("vindicator ~4 ~ ~"), mob("vindicator ~6 ~ ~1"), mob("vindicator ~6 ~ ~-1"));
        for (int i = 0; i < 200 && zs.stream().allMatch(z -> z.getHealth() == z.getMaxHealth()); i++) Host.tick(1);
        assertTrue(zs.stream().allMatch(z -> z.getHealth() <= 16), "hit, the others chained");
        assertEquals(10, f.getCharge());
        // The most damaged vindicator is taken as her direct target; her next hit on it must come
        // no sooner than attackInterval ticks later.
        Mob hit = zs.stream().min((x, y) -> Float.compare(x.getHealth(), y.getHealth())).get();
        float hp = hit.getHealth();
        long t = sl.getGameTime();
        for (int i = 0; i < 200 && hit.getHealth() == hp; i++) Host.tick(1);
        assertTrue(hit.getHealth() < hp && sl.getGameTime() - t >= f.attackInterval());
    }

    @Test void f10GuardsAThreatenedOwnerWithMetalFromHerBag() {
        FrankensteinEntity f = frank(3);
        run("interact valtaren:frankenstein");
        run("click 8");
        put(54, "minecraft:iron_ingot>0");
        run("close");
        // The owner is at 2 health and a zombie six blocks west targets them.
        dev.setHealth(2);
        Mob z = mob("zombie ~-6 ~ ~");
        z.setTarget(dev);
        String said = run("tick 1");
        assertTrue(said.contains("убьёт тебя одним ударом") && said.contains("ГРРРААААА"), said);
        // Within one tick she guards, draws the zombie's target onto herself and empties the iron
        // ingot from her bag.
        assertTrue(f.isGuarding() && z.getTarget() == f && f.bagContainer().isEmpty());
        f.hurtServer(sl, sl.damageSources().mobAttack(z), 10);
        // After a 10-damage hit her health reads 77.3, down from 80.
        assertEquals(77.3, f.getHealth(), 0.01, "3 of 10 after her armour");
    }

    @Test void f10WithoutMetalSheRoarsOnceInAWhile() {
        FrankensteinEntity f = frank(3);
        dev.setHealth(2);
        mob("zombie ~-6 ~ ~").setTarget(dev);
        // Recorded sounds are cleared just before the ticks, so the count covers only these 20
        // ticks: exactly one ravager roar, and no guarding without metal.
        sl.sounds.clear();
        run("tick 20");
        assertFalse(f.isGuarding());
        assertEquals(1, Collections.frequency(sl.sounds, SoundEvents.RAVAGER_ROAR));
    }

    @Test void f11ChopsALogAndHangsAButtonByTheIronDoor() {
        FrankensteinEntity f = frank(2);
        set(0, -60, -2, Blocks.IRON_DOOR.defaultBlockState());
        set(0, -59, -2, Blocks.IRON_DOOR.defaultBlockState().setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        set(1, -59, -2, Blocks.STONE.defaultBlockState());
        set(6, -60, 3, Blocks.OAK_LOG.defaultBlockState());
        set(6, -58, 3, Blocks.OAK_LEAVES.defaultBlockState());
        set(1, -59, -1, Blocks.AIR.defaultBlockState());
        // Faces the player south, toward the iron door at z -2, with a stone block and an empty
        // button spot beside it and an oak log to the east.
        run("/tp 0.5 -60 0.5 180 0");
        String said = run("tick 600");
        assertTrue(said.contains("хлопает себя по карманам") && said.contains("вешает рядом с дверью кнопку"), said);
        assertTrue(sl.getBlockState(pos(6, -60, 3)).isAir());
        assertTrue(sl.getBlockState(pos(1, -59, -1)).is(Blocks.OAK_BUTTON));
        // Within 600 ticks the log is gone, an oak button hangs at (1,-59,-1), and bag slot 0
        // holds 3 items.
        assertEquals(3, f.bagContainer().getItem(0).getCount());
    }

    @Test void f11BoatForASwimmerAndTorchInTheDark() {
        FrankensteinEntity f = frank(3);
        run("interact valtaren:frankenstein");
        run("click 8");
        // The bag holds five oak planks, a coal and a stick.
        put(54, "minecraft:oak_planks 5>0", "minecraft:coal>1", "minecraft:stick>2");
        run("close");
        run("/frankenstein charge 100");
        for (int y = -62; y <= -60; y++) set(0, y, 6, Blocks.WATER.defaultBlockState());
        String said = "";
        // Each tick puts the player back at the water surface at (0,-60.5,6) and clears fall
        // distance, for up to 300 ticks or until the boat message arrives.
        for (int i = 0; i < 300 && !said.contains("сколотила"); i++) { // treading water at the surface
            dev.teleportTo(0.5, -60.5, 6.5);
            dev.resetFallDistance();
            said += run("tick 1");
        }
        assertTrue(said.contains("сколотила лодку"));
        assertEquals(1, sl.getEntities(EntityTypes.OAK_BOAT, b -> true).size());
        set(0, -58, 0, Blocks.STONE.defaultBlockState());
        // Setting each block of the 3 by 3 around spawn to its own state records it in placed, so
        // restore removes any torch placed there.
        for (BlockPos p : BlockPos.betweenClosed(pos(-1, -60, -1), pos(1, -60, 1))) set(p.getX(), p.getY(), p.getZ(), sl.getBlockState(p));
        dev.teleportTo(0.5, -60, 0.5);
        run("tick 300");
        // After 300 ticks under the stone roof, one torch stands in the 3 by 3 and three remain in
        // her bag.
        assertEquals(3, count(f.bagContainer(), Items.TORCH));
        int torches = 0;
        for (BlockPos p : BlockPos.betweenClosed(pos(-1, -60, -1), pos(1, -60, 1))) if (sl.getBlockState(p).is(Blocks.TORCH)) torches++;
        assertEquals(1, torches);
    }

    @Test void f12IntellectFollowingAndCharge() {
        FrankensteinEntity f = frank(0);
        run("/frankenstein charge 0");
        run("/summon minecraft:ravager ~6 ~ ~");
        // The ravager six blocks away has no AI; with charge 0, her intellect falls below 60 while
        // she is in combat.
        TestWorld.only(EntityTypes.RAVAGER).setNoAi(true);
        run("tick 100");
        assertTrue(f.getIntellect() < 60 && f.inCombat());
        run("/kill minecraft:ravager");
        run("tick 80");
        // Eighty ticks after the ravager is killed, her intellect is back at 60.
        assertEquals(60, f.getIntellect());
        dev.teleportTo(12.5, -60, 0.5);
        run("tick 60");
        // She closes in on the owner 12 blocks away within 60 ticks; when the owner is 60 blocks
        // away she is within 4 blocks after 20 ticks and her charge reads 4.
        assertTrue(f.distanceTo(dev) < 5);
        dev.teleportTo(60.5, -60, 0.5);
        run("tick 20");
        assertTrue(f.distanceTo(dev) < 4);
        assertEquals(4, f.getCharge());
    }

    @Test void stateSurvivesSaveAndReload() {
        FrankensteinEntity f = frank(3);
        run("interact valtaren:frankenstein");
        run("click 2");
        run("click 4");
        run("click 8");
        put(54, "minecraft:coal 7>9");
        // The blaze powder goes straight into brewing slot 4, not through the menu.
        f.brewContainer().setItem(4, new ItemStack(Items.BLAZE_POWDER));
        run("/frankenstein charge 66");
        run("/frankenstein int 33");
        TagValueOutput out = TagValueOutput.createWithoutContext();
        f.save(out);
        FrankensteinEntity g = ValtaRen.FRANKENSTEIN.create(sl, EntitySpawnReason.LOAD);
        g.load(TagValueInput.create(out.buildResult()));
        // A save and load onto a fresh entity must keep the owner, the stay order, power off,
        // trust, charge, intellect, the coal in bag slot 9 and the powder in the brewing slot.
        assertTrue(g.isOwnedBy(dev) && g.isStaying() && !g.isPowerOn());
        assertEquals(3, g.getTrust());
        assertEquals(66, g.getCharge());
        assertEquals(33, g.getIntellect());
        assertEquals(7, g.bagContainer().getItem(9).getCount());
        assertTrue(g.brewContainer().getItem(4).is(Items.BLAZE_POWDER));
    }
}
