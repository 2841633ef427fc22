// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla sounds (ids as in the game's sounds.json, e.g. "entity.warden.heartbeat").
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Registers only the sounds listed here, whereas the game registers every vanilla sound.
 */
public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = reg("block.amethyst_block.chime"),
            ANVIL_LAND = reg("block.anvil.land"),
            ANVIL_USE = reg("block.anvil.use"),
            BLAZE_SHOOT = reg("entity.blaze.shoot"),
            BREWING_STAND_BREW = reg("block.brewing_stand.brew"),
            BRUSH_GENERIC = reg("item.brush.brushing.generic"),
            CHAIN_BREAK = reg("block.chain.break"),
            CHAIN_HIT = reg("block.chain.hit"),
            CHAIN_PLACE = reg("block.chain.place"),
            DECORATED_POT_SHATTER = reg("block.decorated_pot.shatter"),
            ELDER_GUARDIAN_AMBIENT = reg("entity.elder_guardian.ambient"),
            ELDER_GUARDIAN_CURSE = reg("entity.elder_guardian.curse"),
            ENDER_DRAGON_FLAP = reg("entity.ender_dragon.flap"),
            EXPERIENCE_ORB_PICKUP = reg("entity.experience_orb.pickup"),
            FIRE_EXTINGUISH = reg("block.fire.extinguish"),
            HORSE_AMBIENT = reg("entity.horse.ambient"),
            HORSE_GALLOP = reg("entity.horse.gallop"),
            IRON_DOOR_CLOSE = reg("block.iron_door.close"),
            IRON_GOLEM_ATTACK = reg("entity.iron_golem.attack"),
            IRON_GOLEM_REPAIR = reg("entity.iron_golem.repair"),
            IRON_GOLEM_STEP = reg("entity.iron_golem.step"),
            ITEM_PICKUP = reg("entity.item.pickup"),
            LIGHTNING_BOLT_THUNDER = reg("entity.lightning_bolt.thunder"),
            MUD_BREAK = reg("block.mud.break"),
            MUD_BRICKS_PLACE = reg("block.mud_bricks.place"),
            MUD_PLACE = reg("block.mud.place"),
            PHANTOM_SWOOP = reg("entity.phantom.swoop"),
            RAVAGER_ROAR = reg("entity.ravager.roar"),
            RESPAWN_ANCHOR_CHARGE = reg("block.respawn_anchor.charge"),
            RESPAWN_ANCHOR_SET_SPAWN = reg("block.respawn_anchor.set_spawn"),
            ROOTED_DIRT_BREAK = reg("block.rooted_dirt.break"),
            SPEAR_ATTACK = reg("item.spear.attack"),
            WARDEN_EMERGE = reg("entity.warden.emerge"),
            WARDEN_HEARTBEAT = reg("entity.warden.heartbeat"),
            WARDEN_SONIC_CHARGE = reg("entity.warden.sonic_charge"),
            WOOD_PLACE = reg("block.wood.place"),
            ZOMBIE_ATTACK_IRON_DOOR = reg("entity.zombie.attack_iron_door"),
            ZOMBIE_ATTACK_WOODEN_DOOR = reg("entity.zombie.attack_wooden_door");
    public static final Holder.Reference<SoundEvent> AMBIENT_SOUL_SAND_VALLEY_MOOD = regHolder("ambient.soul_sand_valley.mood"),
            GENERIC_EAT = regHolder("entity.generic.eat"),
            GENERIC_EXPLODE = regHolder("entity.generic.explode"),
            RESPAWN_ANCHOR_DEPLETE = regHolder("block.respawn_anchor.deplete"),
            SHIELD_BLOCK = regHolder("item.shield.block"),
            SOUL_ESCAPE = regHolder("particle.soul_escape");

    private static SoundEvent reg(String id) {
        Identifier i = Identifier.withDefaultNamespace(id);
        // Each event takes the stub SoundEvent's fixed 16-block range, whereas in the game a
        // variable-range event has no fixed range and its range grows with volume above 1.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, i, SoundEvent.createVariableRangeEvent(i));
    }
    private static Holder.Reference<SoundEvent> regHolder(String id) {
        Identifier i = Identifier.withDefaultNamespace(id);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, i, SoundEvent.createVariableRangeEvent(i));
    }
    private SoundEvents() {}
}
