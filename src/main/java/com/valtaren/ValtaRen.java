/*
 * Registers the mod's content and starts its event hooks. Static field initializers put each
 * entity type, block, block entity type and item into the game registries as the class loads. They
 * run in field order, through the entity, block, item and blockItem helpers, which all build their
 * registry key from id(name). onInitialize then gives each of the five entity types its default
 * attributes and calls the register methods of the command, event and feature classes. Field order
 * matters: SUMMONING_CIRCLE_BE needs CIRCLE_FRAGMENT already built, and each blockItem call needs
 * its block already registered so it can read the block's key.
 */
package com.valtaren;

import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.ereshkigal.EreshUltimate;
import com.valtaren.ereshkigal.EreshkigalEntity;
import com.valtaren.ereshkigal.KurArmy;
import com.valtaren.ereshkigal.KurSpearItem;
import com.valtaren.ereshkigal.SculptorChiselItem;
import com.valtaren.ereshkigal.SoulHealLanternBlock;
import com.valtaren.ereshkigal.Souls;
import com.valtaren.ereshkigal.UnderworldPeace;
import com.valtaren.ereshkigal.kur.KurGateBlock;
import com.valtaren.ereshkigal.kur.KurPrison;
import com.valtaren.ereshkigal.kur.KurRealm;
import com.valtaren.ereshkigal.kur.RitualKnifeItem;
import com.valtaren.ereshkigal.kur.SoulAltarBlock;
import com.valtaren.ereshkigal.kur.SoulVialItem;
import com.valtaren.frank.FrankEvents;
import com.valtaren.frank.FrankensteinEntity;
import com.valtaren.frank.GalvanicSparkBlock;
import com.valtaren.guide.SummoningGuideItem;
import com.valtaren.item.CommandBookItem;
import com.valtaren.item.ProteaHeartItem;
import com.valtaren.medusa.MedusaChainsItem;
import com.valtaren.medusa.MedusaEntity;
import com.valtaren.medusa.MedusaEvents;
import com.valtaren.medusa.MedusaHeadItem;
import com.valtaren.medusa.PegasusEntity;
import com.valtaren.menu.EreshkigalMenus;
import com.valtaren.menu.MedusaMenus;
import com.valtaren.menu.ProteaMenus;
import com.valtaren.planet.LivingPlanet;
import com.valtaren.ring.ProteaRing;
import com.valtaren.summon.ServantMemory;
import com.valtaren.summon.SummoningCircleBlock;
import com.valtaren.summon.SummoningCircleBlockEntity;
import com.valtaren.world.Planet;

import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Главный класс мода: регистрация сущностей, предметов, блоков и всех событий. */
public class ValtaRen implements ModInitializer {

    /**
     * Namespace for every identifier made by id() and the name of the shared logger.
     */
    public static final String MOD_ID = "valtaren";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Prefixes a path with the mod namespace, so id("soul_altar") gives valtaren:soul_altar; every
     * registry key in this class is built this way.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    // --- Сущности ---
    public static final EntityType<ValtaRenEntity> KING_PROTEA = entity("king_protea",
            EntityType.Builder.of(ValtaRenEntity::new, MobCategory.CREATURE).sized(0.6f, 1.95f));
    public static final EntityType<FrankensteinEntity> FRANKENSTEIN = entity("frankenstein",
            EntityType.Builder.of(FrankensteinEntity::new, MobCategory.CREATURE).sized(0.6f, 1.95f));
    public static final EntityType<MedusaEntity> MEDUSA = entity("medusa",
            EntityType.Builder.of(MedusaEntity::new, MobCategory.CREATURE).sized(0.6f, 1.95f));
    public static final EntityType<EreshkigalEntity> ERESHKIGAL = entity("ereshkigal",
            EntityType.Builder.of(EreshkigalEntity::new, MobCategory.CREATURE).sized(0.6f, 1.95f));
    /**
     * The only non-humanoid box here: wider than the four humanoid types, which all share 0.6 by
     * 1.95 blocks.
     */
    public static final EntityType<PegasusEntity> PEGASUS = entity("pegasus",
            EntityType.Builder.of(PegasusEntity::new, MobCategory.CREATURE).sized(1.3965f, 1.6f));

    // --- Блоки ---
    public static final Block GALVANIC_SPARK = block("galvanic_spark", GalvanicSparkBlock::new,
            BlockBehaviour.Properties.of().noCollision().noLootTable().replaceable());
    /**
     * Must be declared before SUMMONING_CIRCLE_BE, whose type is built for this block instance;
     * strength 0.5 makes the fragment quick to break.
     */
    public static final Block CIRCLE_FRAGMENT = block("circle_fragment", SummoningCircleBlock::new,
            BlockBehaviour.Properties.of().strength(0.5f));
    public static final Block SOUL_ALTAR = block("soul_altar", SoulAltarBlock::new,
            BlockBehaviour.Properties.of().strength(3.0f));
    /**
     * Strength -1 makes the block unbreakable by mining. Together with no collision and no loot
     * table, entities walk into it, which is what triggers KurGateBlock's entityInside.
     */
    public static final Block KUR_GATE = block("kur_gate", KurGateBlock::new,
            BlockBehaviour.Properties.of().noCollision().noLootTable().strength(-1.0f));
    /**
     * The three lanterns copy every property of the vanilla soul lantern, including light, sound
     * and hardness, and differ only in the number given to SoulHealLanternBlock: 2, 4 or 8.
     */
    public static final Block HEAL_LANTERN_LAPIS = block("heal_lantern_lapis",
            p -> new SoulHealLanternBlock(p, 2), BlockBehaviour.Properties.ofFullCopy(Blocks.SOUL_LANTERN));
    public static final Block HEAL_LANTERN_GOLD = block("heal_lantern_gold",
            p -> new SoulHealLanternBlock(p, 4), BlockBehaviour.Properties.ofFullCopy(Blocks.SOUL_LANTERN));
    public static final Block HEAL_LANTERN_EMERALD = block("heal_lantern_emerald",
            p -> new SoulHealLanternBlock(p, 8), BlockBehaviour.Properties.ofFullCopy(Blocks.SOUL_LANTERN));

    /**
     * Registered by plain identifier rather than ResourceKey; the type is valid only for
     * CIRCLE_FRAGMENT, so no other block can carry this block entity.
     */
    public static final BlockEntityType<SummoningCircleBlockEntity> SUMMONING_CIRCLE_BE = Registry.register(
            BuiltInRegistries.BLOCK_ENTITY_TYPE, id("summoning_circle"),
            FabricBlockEntityTypeBuilder.create(SummoningCircleBlockEntity::new, CIRCLE_FRAGMENT).build());

    // --- Предметы ---
    private static final FoodProperties HEART_FOOD = new FoodProperties.Builder()
            .nutrition(2).saturationModifier(0.3f).alwaysEdible().build();
    /**
     * All three hearts share one food value: 2 nutrition, a 0.3 saturation modifier, and they can
     * be eaten at full hunger. They differ only in the number passed to ProteaHeartItem: 1, 5 or
     * 20.
     */
    public static final Item PROTEA_HEART = item("protea_heart",
            p -> new ProteaHeartItem(p, 1), new Item.Properties().food(HEART_FOOD));
    public static final Item PROTEA_HEART_BIG = item("protea_heart_big",
            p -> new ProteaHeartItem(p, 5), new Item.Properties().food(HEART_FOOD));
    public static final Item PROTEA_HEART_GREAT = item("protea_heart_great",
            p -> new ProteaHeartItem(p, 20), new Item.Properties().food(HEART_FOOD));
    /**
     * The three books are one class; each receives the menu opener of its own servant, which
     * CommandBookItem calls with the server player.
     */
    public static final Item COMMAND_BOOK = item("command_book", p -> new CommandBookItem(p, ProteaMenus::openCommandMenu),
            new Item.Properties().stacksTo(1));
    public static final Item MEDUSA_BOOK = item("medusa_book",
            p -> new CommandBookItem(p, MedusaMenus::openCommandMenu), new Item.Properties().stacksTo(1));
    public static final Item ERESHKIGAL_BOOK = item("ereshkigal_book",
            p -> new CommandBookItem(p, EreshkigalMenus::openCommandMenu), new Item.Properties().stacksTo(1));
    /**
     * Shears and ring carry no behaviour of their own in this class; they are plain items that
     * stack to 1.
     */
    public static final Item PROTEA_SHEARS = item("protea_shears", Item::new, new Item.Properties().stacksTo(1));
    public static final Item WEDDING_RING = item("wedding_ring", Item::new, new Item.Properties().stacksTo(1));
    /**
     * enchantable(1) lets the chains take enchantments, with an enchantability of 1.
     */
    public static final Item MEDUSA_CHAINS = item("medusa_chains", MedusaChainsItem::new,
            new Item.Properties().stacksTo(1).enchantable(1));
    /**
     * Setting durability also limits the stack to one item; the head can be damaged 200 times.
     */
    public static final Item MEDUSA_HEAD = item("medusa_head", MedusaHeadItem::new,
            new Item.Properties().durability(200));
    public static final Item KUR = item("kur", KurSpearItem::new, new Item.Properties().stacksTo(1));
    public static final Item RITUAL_KNIFE = item("ritual_knife", RitualKnifeItem::new, new Item.Properties().stacksTo(1));
    public static final Item SOUL_VIAL = item("soul_vial", SoulVialItem::new, new Item.Properties().stacksTo(16));
    public static final Item SCULPTOR_CHISEL = item("sculptor_chisel", SculptorChiselItem::new,
            new Item.Properties().durability(64));
    public static final Item SUMMONING_GUIDE = item("summoning_guide", SummoningGuideItem::new,
            new Item.Properties().stacksTo(1));
    /**
     * Each block item takes its block's key, so item and block share one name, and must be created
     * after its block is registered.
     */
    public static final Item CIRCLE_FRAGMENT_ITEM = blockItem(CIRCLE_FRAGMENT);
    public static final Item SOUL_ALTAR_ITEM = blockItem(SOUL_ALTAR);
    public static final Item HEAL_LANTERN_LAPIS_ITEM = blockItem(HEAL_LANTERN_LAPIS);
    public static final Item HEAL_LANTERN_GOLD_ITEM = blockItem(HEAL_LANTERN_GOLD);
    public static final Item HEAL_LANTERN_EMERALD_ITEM = blockItem(HEAL_LANTERN_EMERALD);

    /**
     * Default attributes are registered for each custom living type; a living entity type without
     * them cannot be spawned.
     */
    @Override
    public void onInitialize() {
        FabricDefaultAttributeRegistry.register(KING_PROTEA, ValtaRenEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(FRANKENSTEIN, FrankensteinEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(MEDUSA, MedusaEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(ERESHKIGAL, EreshkigalEntity.createAttributes());
        FabricDefaultAttributeRegistry.register(PEGASUS, PegasusEntity.createAttributes());

        ProteaCommands.register();
        ProteaEvents.register();
        ProteaRing.register();
        Planet.register();
        LivingPlanet.register();
        ServantMemory.register();
        FrankEvents.register();
        MedusaEvents.register();
        Souls.register();
        KurArmy.register();
        RitualKnifeItem.register();
        KurPrison.register();
        KurRealm.register();
        EreshUltimate.register();
        EreshkigalEntity.registerEvents();
        UnderworldPeace.register();
        // Logged last, so the line appears only if every register call above returned without
        // throwing.
        LOGGER.info("{} loaded", MOD_ID);
    }

    /**
     * The key is made first because builder.build(key) needs it, and the same key then registers
     * the built type.
     */
    private static <T extends net.minecraft.world.entity.Entity> EntityType<T> entity(String name,
            EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, id(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key, builder.build(key));
    }

    /**
     * setId is applied to the properties before the factory runs, because a block's constructor
     * reads its id from them.
     */
    private static Block block(String name, Function<BlockBehaviour.Properties, Block> factory,
            BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));
    }

    /**
     * Same pattern as block(): the id goes into the properties before the item is constructed.
     */
    private static Item item(String name, Function<Item.Properties, Item> factory, Item.Properties props) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(props.setId(key)));
    }

    /**
     * useBlockDescriptionPrefix makes the item share the block's translation key instead of having
     * an item key of its own.
     */
    private static Item blockItem(Block block) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, BuiltInRegistries.BLOCK.getKey(block));
        return Registry.register(BuiltInRegistries.ITEM, key,
                new BlockItem(block, new Item.Properties().setId(key).useBlockDescriptionPrefix()));
    }
}
