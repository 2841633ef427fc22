/*
 * Plays Medusa through the text-command harness the way a player would. Each test summons and
 * tames her, then clicks her menus, ticks the server, and checks her state, the player's inventory
 * and the mobs around her. `dev` and its level `ow` are set fresh for every test. All positions
 * assume the flat arena that `reset` builds, with feet at y -60. `leave` undoes pitch, sneaking,
 * forward input and riding, so one test's posture cannot carry into the next.
 */
package com.valtaren;

import static org.junit.jupiter.api.Assertions.*;

import com.valtaren.medusa.*;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** M1-M8: Medusa, her chains, head and Pegasus in the host, as the player runs them. */
class MedusaTest {
    ServerPlayer dev;
    ServerLevel ow;

    @BeforeEach void reset() {
        dev = TestWorld.reset();
        // This runs before each test, ahead of any summon. Some of her state outlives her: m8
        // finds the grudge still there after a resummon, so without this it would leak between
        // tests.
        run("/medusa forget");
        ow = dev.level();
        // Lays stone at y -61 and clears y -59 over x -12..12 and z -12..40. That floor covers the
        // 30.5 chain throw and the 24.5 wither. Clearing y -59 also removes the head-height block
        // that m4 places. Flag 3 both updates neighbours and sends the change to clients.
        for (int x = -12; x <= 12; x++) for (int z = -12; z <= 40; z++) {
            ow.setBlock(TestWorld.pos(x, -61, z), Blocks.STONE.defaultBlockState(), 3);
            ow.setBlock(TestWorld.pos(x, -59, z), Blocks.AIR.defaultBlockState(), 3);
        }
    }

    /**
     * Pitch, sneak, forward input and the vehicle live on the shared player, so m4, m5 and m7
     * would otherwise leave him tilted, crouched, walking or mounted.
     */
    @AfterEach void leave() { dev.setXRot(0); dev.setShiftKeyDown(false); dev.zza = 0; dev.stopRiding(); }

    static String run(String line) { return TestWorld.run(line); }

    /**
     * Overwrites hotbar slot 0, the slot the tests keep selected, so `use` and `attack` act with
     * this item.
     */
    void give(Item item) { dev.getInventory().setItem(0, new ItemStack(item)); }

    /**
     * The interact and close round is what makes `dev` her owner, which m1 asserts. The trust is
     * set afterwards, so it overrides whatever taming left.
     */
    MedusaEntity medusa(int trust) {
        run("/summon valtaren:medusa -2 -60 0");
        run("interact valtaren:medusa");
        run("close");
        MedusaEntity m = TestWorld.only(ValtaRen.MEDUSA);
        // Trust gates her menu answers: m1 is refused at 0 and served at 40, and m7 is refused at
        // 60 and served at 70.
        m.setTrust(trust);
        return m;
    }

    <T extends Mob> T mob(EntityType<T> type, double x, double z) {
        // Coordinates ending in .5 stand the mob in the middle of a block. The entity returned is
        // the last of that type that the level lists.
        run("/summon " + EntityType.getKey(type) + " " + x + " -60 " + z);
        return ow.getEntities(type, e -> true).getLast();
    }

    @Test void m1MainMenuChainsWeaponsStay() {
        MedusaEntity m = medusa(0);
        assertTrue(m.isOwnedBy(dev));
        run("interact valtaren:medusa");
        // At trust 0 entry 2 refuses, and the chains stay with her.
        assertTrue(run("click 2").contains("Их я тебе не доверю"));
        dev.getInventory().setItem(1, new ItemStack(Items.IRON_SWORD));
        // Entry 3 opens the weapons menu. Its entry 0 at trust 0 refuses and keeps the chains.
        run("click 3");
        assertTrue(run("click 0").contains("Цепи из рук не выпущу") && m.hasChains());
        m.setTrust(40);
        run("interact valtaren:medusa");
        assertTrue(run("click 2").contains("Цепи у тебя"));
        assertFalse(m.hasChains());
        assertTrue(dev.getInventory().getItem(0).is(ValtaRen.MEDUSA_CHAINS));
        // Selects the empty slot 2, so the sword in slot 1 is what she takes when entry 0 is
        // clicked.
        dev.getInventory().setSelectedSlot(2);
        run("click 3");
        assertTrue(run("click 0").contains("Забрать её оружие"));
        assertTrue(m.getMainHandItem().is(Items.IRON_SWORD) && dev.getInventory().getItem(1).isEmpty());
        // Entry 8 in the weapons menu gives the sword back; it lands anywhere in the inventory,
        // not necessarily slot 1.
        run("click 8");
        assertTrue(m.getMainHandItem().isEmpty() && dev.getInventory().contains(new ItemStack(Items.IRON_SWORD)));
        run("close");
        run("interact valtaren:medusa");
        // In the main menu entry 8 is the stay order.
        run("click 8");
        assertTrue(m.isStaying());
        run("close");
        dev.getInventory().setSelectedSlot(0);
        // Interacting while holding her chains hands them back to her.
        assertTrue(run("interact valtaren:medusa").contains("Мои. Спасибо."));
        int trust = m.getTrust();
        // Ticks up to the next multiple of 1200 of her age. At tickCount 37 that is 1163 ticks,
        // and at 1250 it is 1150 ticks to reach 2400. The trust rise near her owner lands there.
        run("tick " + (1200 - m.tickCount % 1200));
        assertEquals(trust + 1, m.getTrust(), "her trust rises near her owner");
        assertTrue(m.hasChains() && dev.getInventory().getItem(0).isEmpty());
    }

    @Test void m2BookMarksAndOrders() {
        MedusaEntity m = medusa(0);
        Mob z = mob(EntityTypes.ZOMBIE, 4.5, 0.5);
        give(ValtaRen.MEDUSA_BOOK);
        // Attacking while holding the book marks the target instead of only hitting it.
        assertTrue(run("attack minecraft:zombie").contains("[Метка] entity.minecraft.zombie"));
        String menu = run("use");
        // The message is the third argument, so a failure prints the whole menu.
        assertTrue(menu.contains("Книга приказов Медузы") && menu.contains("7: 1 ???"), menu);
        // Entry 2 orders her at the marked mob. Entry 4 is the stay order.
        assertTrue(run("click 2").contains("Слышу его"));
        run("tick 60");
        assertTrue(z.getHealth() < z.getMaxHealth() || !z.isAlive());
        run("use");
        run("click 4");
        assertTrue(m.isStaying());
    }

    @Test void m3GorgonByMagic() {
        MedusaEntity m = medusa(60);
        m.commandStay(dev);
        // Staying keeps her at this spot, so the distances to the mobs set below do not change.
        m.teleportTo(0.5, -60, 10.5); // the mobs stand beyond her owner's guard (10), she only gazes
        Mob zombie = mob(EntityTypes.ZOMBIE, 3.5, 14.5), witch = mob(EntityTypes.WITCH, -3.5, 14.5);
        Mob golem = mob(EntityTypes.IRON_GOLEM, 0.5, 20.5), wither = mob(EntityTypes.WITHER, 0.5, 24.5);
        // Without AI the mobs cannot walk into or out of her gaze, so each stage depends only on
        // time.
        for (Mob e : new Mob[]{zombie, witch, golem, wither}) e.setNoAi(true);
        run("interact valtaren:medusa");
        assertTrue(run("click 4").contains("снимает повязку"));
        assertTrue(m.isGazing());
        // The mobs are petrified in stages: the zombie within 2 ticks; the witch only slowed at
        // first and stone 80 ticks later; then the golem; the wither never, only left with
        // slowness at amplifier 4.
        run("tick 2");
        assertTrue(Gorgon.isPetrified(zombie) && !Gorgon.isPetrified(witch) && witch.hasEffect(MobEffects.SLOWNESS));
        run("tick 80");
        assertTrue(Gorgon.isPetrified(witch) && !Gorgon.isPetrified(golem));
        run("tick 80");
        assertTrue(Gorgon.isPetrified(golem) && !Gorgon.isPetrified(wither));
        assertEquals(4, wither.getEffect(MobEffects.SLOWNESS).getAmplifier());
        // A petrified witch takes no damage, so her health stays at maximum.
        witch.hurtServer(ow, ow.damageSources().mobAttack(wither), 10);
        assertEquals(witch.getMaxHealth(), witch.getHealth());
        // Hitting a petrified mob removes it and drops cobblestone.
        run("attack " + zombie.getStringUUID());
        assertTrue(zombie.isRemoved() && !ow.getEntities(EntityTypes.ITEM, e -> e.getItem().is(Items.COBBLESTONE)).isEmpty());
        run("interact valtaren:medusa");
        // After a gaze the same entry refuses.
        assertTrue(run("click 4").contains("Дай мне отдохнуть")); // tired eyes
    }

    @Test void m4ChainsThrowHookReel() {
        ItemStack chains = new ItemStack(ValtaRen.MEDUSA_CHAINS);
        dev.getInventory().setItem(0, chains);
        // A shield in the off hand blocks the two-handed chains with an overlay message, so the
        // off hand is cleared before throwing.
        dev.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        assertTrue(run("use").contains("[overlay] Цепи двуручные"));
        dev.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        Mob far = mob(EntityTypes.ZOMBIE, 0.5, 30.5);
        far.setNoAi(true);
        // A pitch of 1 aims almost level along +z, at the zombie 30 blocks ahead.
        dev.setXRot(1);
        run("use");
        assertEquals(far.getMaxHealth(), far.getHealth()); // 30 > 24: a miss
        assertTrue(dev.getCooldowns().isOnCooldown(chains));
        // Waits out the cooldown that the miss started.
        run("tick 20");
        // The enchantment is added to the same stack the player holds, so the next throw reaches
        // the zombie at 30.
        chains.enchant(ow.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(MedusaChainsItem.LONG_CHAIN), 1);
        run("use");
        assertTrue(far.getHealth() < far.getMaxHealth()); // 4 less its armour
        run("tick 10");
        // He was reeled toward the hooked zombie: from z 0.5 to beyond 10 in 10 ticks.
        assertTrue(dev.getZ() > 10, "thrower reeled: " + dev.getZ());
        run("tick 30");
        dev.teleportTo(0.5, -60, 0.5);
        far.setNoAi(false);
        // The second Input flag is backward. Holding back while hooking pulls the target toward
        // him, and he stays below z 1.
        dev.setLastClientInput(new Input(false, true, false, false, false, false, false)); // holds back: the target comes
        run("use");
        run("tick 10");
        assertTrue(far.getZ() < 20 && dev.getZ() < 1, "target reeled " + far.getZ());
        dev.setLastClientInput(new Input(false, false, false, false, false, false, false));
        far.discard();
        // A stone block at head height, 8 blocks ahead. With level aim the chain hooks it and
        // pulls him past z 4.
        ow.setBlock(TestWorld.pos(0, -59, 8), Blocks.STONE.defaultBlockState(), 3);
        dev.setXRot(0);
        run("tick 30");
        run("use");
        run("tick 10");
        assertTrue(dev.getZ() > 4, "pulled to the block");
    }

    @Test void m5HeadGazes() {
        MedusaEntity m = medusa(0);
        // She stands between him and the zombie, so one gaze covers both. Only the zombie turns to
        // stone.
        m.setPos(0.5, -60, 4.5);
        Mob zombie = mob(EntityTypes.ZOMBIE, 0.5, 8.5);
        give(ValtaRen.MEDUSA_HEAD);
        // Sneaking with the head in hand and pitch 10 turns its gaze on what is ahead. After 20
        // ticks the head has taken 1 point of damage.
        run("sneak");
        dev.setXRot(10);
        String out = run("tick 20");
        assertTrue(out.contains("у меня ведь повязка"), out);
        assertTrue(Gorgon.isPetrified(zombie) && !Gorgon.isPetrified(m));
        assertEquals(1, dev.getMainHandItem().getDamageValue());
    }

    @Test void m6RescueAndAssist() {
        MedusaEntity m = medusa(10);
        Mob zombie = mob(EntityTypes.ZOMBIE, 2.5, 2.5);
        dev.setHealth(2);
        // The hit of 10 at 2 health is cancelled: hurtServer returns false and health stays 2. She
        // answers by petrifying the attacker.
        assertFalse(dev.hurtServer(ow, ow.damageSources().mobAttack(zombie), 10));
        assertTrue(dev.isAlive() && dev.getHealth() == 2 && Gorgon.isPetrified(zombie));
        Mob villager = mob(EntityTypes.VILLAGER, 3.5, -2.5);
        // Attacking the villager makes it the target she would dive at.
        run("attack minecraft:villager");
        assertSame(villager, m.diveTarget(ow));
    }

    @Test void m7Pegasus() {
        MedusaEntity m = medusa(60);
        run("interact valtaren:medusa");
        assertTrue(run("click 6").contains("Мой конь не придёт"));
        m.setTrust(70);
        run("interact valtaren:medusa");
        assertTrue(run("click 6").contains("Он твой"));
        PegasusEntity peg = TestWorld.only(ValtaRen.PEGASUS);
        run("interact valtaren:pegasus");
        assertSame(peg, dev.getVehicle());
        // Pitch -30 with forward input 1 climbs. After 10 ticks both horse and rider are more than
        // 2 blocks up, with gravity off.
        dev.setXRot(-30);
        dev.zza = 1;
        double y = peg.getY();
        run("tick 10");
        assertTrue(peg.isNoGravity() && peg.getY() > y + 2 && dev.getY() > y + 2, "flies with him: " + peg.getY() + " " + dev.getY());
        dev.zza = 0;
        // The pegasus is dismounted and discarded, so the mount checked next must be one she
        // brings herself.
        dev.stopRiding();
        peg.discard();
        Mob zombie = mob(EntityTypes.ZOMBIE, 0.5, 14.5);
        zombie.setNoAi(true);
        // Within 2 ticks of a kill order she is riding a pegasus in DIVE mode. Within 100 ticks
        // the dive costs the zombie at least 10 health or kills it.
        m.commandKill(dev, zombie);
        run("tick 2");
        assertTrue(m.getVehicle() instanceof PegasusEntity p && p.getMode() == PegasusEntity.Mode.DIVE);
        run("tick 100");
        assertTrue(zombie.getHealth() <= zombie.getMaxHealth() - 10 || !zombie.isAlive(), "dive " + zombie.getHealth());
    }

    @Test void m8TrustAndGrudge() {
        MedusaEntity m = medusa(40);
        run("interact valtaren:medusa");
        // Entry 2 at trust 40 hands over the chains into slot 0, which is enchanted next.
        run("click 2");
        run("close");
        dev.getInventory().getItem(0).enchant(ow.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(MedusaChainsItem.LONG_CHAIN), 1);
        // Getting them back enchanted raises her trust from 40 to 50.
        assertTrue(run("interact valtaren:medusa").contains("Они поют") && m.getTrust() == 50); // enchanted chains given back
        // The trust argument is bounded below at -100.
        assertTrue(run("/medusa trust -101").contains("must not be less than -100"));
        run("/medusa trust 55");
        // A hit from her owner lowers her trust by 10, from 55 to 45.
        assertTrue(run("attack valtaren:medusa").contains("За что?") && m.getTrust() == 45); // the owner's hit
        m.hurtServer(ow, ow.damageSources().playerAttack(dev), 1000);
        // 21 ticks lets the death finish, so her head drops as an item.
        run("tick 21");
        assertFalse(ow.getEntities(EntityTypes.ITEM, e -> e.getItem().is(ValtaRen.MEDUSA_HEAD)).isEmpty());
        run("/summon valtaren:medusa -2 -60 0");
        // A new Medusa remembers being killed by him. She starts at trust 15 with a grudge, one
        // owner kill and a lost blindfold.
        assertTrue(run("interact valtaren:medusa").contains("Я помню, чья рука меня убила"));
        MedusaEntity again = TestWorld.only(ValtaRen.MEDUSA);
        assertEquals(15, again.getTrust());
        assertTrue(again.hasGrudge() && again.getOwnerKills() == 1 && again.isBlindfoldLost());
        assertTrue(run("/medusa info").contains("убита хозяином: 1 раз, повязка у него"));
    }

    @Test void stateSurvivesSaveAndReload() {
        MedusaEntity m = medusa(55);
        run("interact valtaren:medusa");
        run("click 2");
        run("click 8");
        // Round-trips her through the save format into a fresh entity. It checks that owner, stay
        // order, chains handed over and trust all survive.
        TagValueOutput out = TagValueOutput.createWithoutContext();
        m.save(out);
        MedusaEntity q = ValtaRen.MEDUSA.create(ow, EntitySpawnReason.LOAD);
        q.load(TagValueInput.create(out.buildResult()));
        assertTrue(q.isOwnedBy(dev) && q.isStaying() && !q.hasChains() && q.getTrust() == 55);
    }
}
