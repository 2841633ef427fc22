// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla sounds (ids as in the game's sounds.json, e.g. "entity.warden.heartbeat").
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = reg("block.amethyst_block.chime");
    public static final SoundEvent ANVIL_LAND = reg("block.anvil.land");
    public static final SoundEvent ANVIL_USE = reg("block.anvil.use");
    public static final SoundEvent BLAZE_SHOOT = reg("entity.blaze.shoot");
    public static final SoundEvent BREWING_STAND_BREW = reg("block.brewing_stand.brew");
    public static final SoundEvent BRUSH_GENERIC = reg("item.brush.brushing.generic");
    public static final SoundEvent CHAIN_BREAK = reg("block.chain.break");
    public static final SoundEvent CHAIN_HIT = reg("block.chain.hit");
    public static final SoundEvent CHAIN_PLACE = reg("block.chain.place");
    public static final SoundEvent DECORATED_POT_SHATTER = reg("block.decorated_pot.shatter");
    public static final SoundEvent ELDER_GUARDIAN_AMBIENT = reg("entity.elder_guardian.ambient");
    public static final SoundEvent ELDER_GUARDIAN_CURSE = reg("entity.elder_guardian.curse");
    public static final SoundEvent ENDER_DRAGON_FLAP = reg("entity.ender_dragon.flap");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = reg("entity.experience_orb.pickup");
    public static final SoundEvent FIRE_EXTINGUISH = reg("block.fire.extinguish");
    public static final SoundEvent HORSE_AMBIENT = reg("entity.horse.ambient");
    public static final SoundEvent HORSE_GALLOP = reg("entity.horse.gallop");
    public static final SoundEvent IRON_DOOR_CLOSE = reg("block.iron_door.close");
    public static final SoundEvent IRON_GOLEM_ATTACK = reg("entity.iron_golem.attack");
    public static final SoundEvent IRON_GOLEM_REPAIR = reg("entity.iron_golem.repair");
    public static final SoundEvent IRON_GOLEM_STEP = reg("entity.iron_golem.step");
    public static final SoundEvent ITEM_PICKUP = reg("entity.item.pickup");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = reg("entity.lightning_bolt.thunder");
    public static final SoundEvent MUD_BREAK = reg("block.mud.break");
    public static final SoundEvent MUD_BRICKS_PLACE = reg("block.mud_bricks.place");
    public static final SoundEvent MUD_PLACE = reg("block.mud.place");
    public static final SoundEvent PHANTOM_SWOOP = reg("entity.phantom.swoop");
    public static final SoundEvent RAVAGER_ROAR = reg("entity.ravager.roar");
    public static final SoundEvent RESPAWN_ANCHOR_CHARGE = reg("block.respawn_anchor.charge");
    public static final SoundEvent RESPAWN_ANCHOR_SET_SPAWN = reg("block.respawn_anchor.set_spawn");
    public static final SoundEvent ROOTED_DIRT_BREAK = reg("block.rooted_dirt.break");
    public static final SoundEvent SPEAR_ATTACK = reg("item.spear.attack");
    public static final SoundEvent WARDEN_EMERGE = reg("entity.warden.emerge");
    public static final SoundEvent WARDEN_HEARTBEAT = reg("entity.warden.heartbeat");
    public static final SoundEvent WARDEN_SONIC_CHARGE = reg("entity.warden.sonic_charge");
    public static final SoundEvent WOOD_PLACE = reg("block.wood.place");
    public static final SoundEvent ZOMBIE_ATTACK_IRON_DOOR = reg("entity.zombie.attack_iron_door");
    public static final SoundEvent ZOMBIE_ATTACK_WOODEN_DOOR = reg("entity.zombie.attack_wooden_door");
    public static final Holder.Reference<SoundEvent> AMBIENT_SOUL_SAND_VALLEY_MOOD = regHolder("ambient.soul_sand_valley.mood");
    public static final Holder.Reference<SoundEvent> GENERIC_EAT = regHolder("entity.generic.eat");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = regHolder("entity.generic.explode");
    public static final Holder.Reference<SoundEvent> RESPAWN_ANCHOR_DEPLETE = regHolder("block.respawn_anchor.deplete");
    public static final Holder.Reference<SoundEvent> SHIELD_BLOCK = regHolder("item.shield.block");
    public static final Holder.Reference<SoundEvent> SOUL_ESCAPE = regHolder("particle.soul_escape");

    private static SoundEvent reg(String id) {
        Identifier i = Identifier.withDefaultNamespace(id);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, i, SoundEvent.createVariableRangeEvent(i));
    }
    private static Holder.Reference<SoundEvent> regHolder(String id) {
        Identifier i = Identifier.withDefaultNamespace(id);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, i, SoundEvent.createVariableRangeEvent(i));
    }
    private SoundEvents() {}
}
