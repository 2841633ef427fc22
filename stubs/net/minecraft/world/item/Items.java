// Stand-in for the host (Minecraft/Fabric), not the host: the vanilla items the mod names, with vanilla ids; every other registered block gets a plain block item.
package net.minecraft.world.item;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.*;
import net.minecraft.resources.*;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.material.Fluids;

public class Items {
    /**
     * Bow, shears, spyglass, mace and ender eye are plain Item objects here, while vanilla gives
     * each its own item class (BowItem, ShearsItem, SpyglassItem, MaceItem, EnderEyeItem), so the
     * behaviour those classes add is absent. Vanilla also declares many more items, each with its
     * own properties, and any item not listed here that has no block does not exist in this stub.
     */
    public static final Item AIR = item("air"), CLAY = block(Blocks.CLAY), TORCH = block(Blocks.TORCH), SOUL_LANTERN = block(Blocks.SOUL_LANTERN),
            BARRIER = item("barrier"), FURNACE = item("furnace"), BLAST_FURNACE = item("blast_furnace"), SMOKER = item("smoker"),
            CHEST = item("chest"), BREWING_STAND = item("brewing_stand"), IRON_CHAIN = item("iron_chain"), REDSTONE_TORCH = item("redstone_torch"),
            SOUL_TORCH = item("soul_torch"), KELP = item("kelp"), REDSTONE = item("redstone"), CLAY_BALL = item("clay_ball"),
            AMETHYST_SHARD = item("amethyst_shard"), ARROW = item("arrow"), BLAZE_POWDER = item("blaze_powder"), BLAZE_ROD = item("blaze_rod"),
            BONE = item("bone"), BOOK = item("book"), CHARCOAL = item("charcoal"), COAL = item("coal"), COPPER_INGOT = item("copper_ingot"),
            DIAMOND = item("diamond"), EMERALD = item("emerald"), ENDER_EYE = item("ender_eye"), FEATHER = item("feather"),
            GHAST_TEAR = item("ghast_tear"), GLASS_BOTTLE = item("glass_bottle"), GLISTERING_MELON_SLICE = item("glistering_melon_slice"),
            GLOWSTONE_DUST = item("glowstone_dust"), GOLD_INGOT = item("gold_ingot"), GOLD_NUGGET = item("gold_nugget"), IRON_INGOT = item("iron_ingot"),
            LAPIS_LAZULI = item("lapis_lazuli"), LEAD = item("lead"), NETHERITE_INGOT = item("netherite_ingot"), NETHER_WART = item("nether_wart"),
            STICK = item("stick"), COBBLESTONE = item("cobblestone"), SOUL_SAND = item("soul_sand"), OBSIDIAN = item("obsidian"),
            IRON_BLOCK = item("iron_block"), REDSTONE_BLOCK = item("redstone_block"), BONE_BLOCK = item("bone_block"),
            CHISELED_POLISHED_BLACKSTONE = item("chiseled_polished_blackstone"), POLISHED_BLACKSTONE_BRICKS = item("polished_blackstone_bricks"),
            OAK_PLANKS = item("oak_planks"), LIGHTNING_ROD = item("lightning_rod"),
            BOW = item("bow", Item::new, new Item.Properties().durability(384).enchantable(1)),
            SHEARS = item("shears", Item::new, new Item.Properties().durability(238)),
            SPYGLASS = item("spyglass", Item::new, new Item.Properties().stacksTo(1)),
            TOTEM_OF_UNDYING = item("totem_of_undying", Item::new, new Item.Properties().stacksTo(1)),
            SADDLE = item("saddle", Item::new, new Item.Properties().stacksTo(1).equippable(EquipmentSlot.SADDLE)),
            SHIELD = item("shield", Item::new, new Item.Properties().durability(336).component(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks(0.25F, 1.0F))),
            IRON_SWORD = item("iron_sword", Item::new, weapon(250, 5, -2.4)), MACE = item("mace", Item::new, weapon(500, 5, -3.4)),
            IRON_HELMET = item("iron_helmet", Item::new, new Item.Properties().durability(165).enchantable(9).equippable(EquipmentSlot.HEAD)
                    .attributes(ItemAttributeModifiers.builder().add(Attributes.ARMOR, mod("armor.head", 2), EquipmentSlot.HEAD).build())),
            BUCKET = item("bucket", p -> new BucketItem(Fluids.EMPTY, p), new Item.Properties().stacksTo(16)),
            WATER_BUCKET = item("water_bucket", p -> new BucketItem(Fluids.WATER, p), new Item.Properties().craftRemainder(BUCKET).stacksTo(1)),
            LAVA_BUCKET = item("lava_bucket", p -> new BucketItem(Fluids.LAVA, p), new Item.Properties().craftRemainder(BUCKET).stacksTo(1)),
            POTION = item("potion", Item::new, new Item.Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY)
                    .component(DataComponents.CONSUMABLE, Consumables.DEFAULT_DRINK).usingConvertsTo(GLASS_BOTTLE)),
            BEEF = food("beef", 3, 0.3F), COOKED_BEEF = food("cooked_beef", 8, 0.8F), PORKCHOP = food("porkchop", 3, 0.3F),
            COOKED_PORKCHOP = food("cooked_porkchop", 8, 0.8F), CHICKEN = food("chicken", 2, 0.3F), COOKED_CHICKEN = food("cooked_chicken", 6, 0.6F),
            MUTTON = food("mutton", 2, 0.3F), COOKED_MUTTON = food("cooked_mutton", 6, 0.8F), RABBIT = food("rabbit", 3, 0.3F),
            COOKED_RABBIT = food("cooked_rabbit", 5, 0.6F), COD = food("cod", 2, 0.1F), COOKED_COD = food("cooked_cod", 5, 0.6F),
            SALMON = food("salmon", 2, 0.1F), COOKED_SALMON = food("cooked_salmon", 6, 0.8F), POTATO = food("potato", 1, 0.3F),
            BAKED_POTATO = food("baked_potato", 5, 0.6F), DRIED_KELP = food("dried_kelp", 1, 0.3F);

    static {
        // Vanilla declares each block item explicitly. Here, every remaining block in the
        // minecraft namespace that has no item yet, other than liquid blocks, gets a plain
        // BlockItem with default properties.
        for (Block b : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(b);
            if (!Item.BY_BLOCK.containsKey(b) && !(b instanceof LiquidBlock) && !BuiltInRegistries.ITEM.containsKey(id) && id.getNamespace().equals("minecraft"))
                item(id.getPath(), p -> new BlockItem(b, p), new Item.Properties().useBlockDescriptionPrefix());
        }
    }

    private static Item item(String id) { return item(id, Item::new, new Item.Properties()); }
    private static Item block(Block b) { return item(BuiltInRegistries.BLOCK.getKey(b).getPath(), p -> new BlockItem(b, p), new Item.Properties().useBlockDescriptionPrefix()); }
    /**
     * Foods carry only nutrition and saturation here, so raw chicken gives no chance of hunger as
     * it does in vanilla.
     */
    private static Item food(String id, int n, float sat) { return item(id, Item::new, new Item.Properties().food(new FoodProperties.Builder().nutrition(n).saturationModifier(sat).build())); }
    private static AttributeModifier mod(String id, double v) { return new AttributeModifier(Identifier.withDefaultNamespace(id), v, AttributeModifier.Operation.ADD_VALUE); }
    private static Item.Properties weapon(int durability, double damage, double speed) {
        return new Item.Properties().durability(durability).enchantable(14).attributes(ItemAttributeModifiers.builder()
                .add(Attributes.ATTACK_DAMAGE, mod("base_attack_damage", damage), EquipmentSlot.MAINHAND)
                .add(Attributes.ATTACK_SPEED, mod("base_attack_speed", speed), EquipmentSlot.MAINHAND).build());
    }
    private static Item item(String id, Function<Item.Properties, Item> f, Item.Properties p) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.ITEM, key, f.apply(p.setId(key)));
    }
}
