/*
 * Registers the blood source and flowing fluids, the blood block and its bucket in static
 * initializers, which run top to bottom once when the class first loads. LivingPlanet.register
 * calls init to force that load. BLOOD must be declared above BLOOD_BLOCK and BLOOD_BUCKET,
 * because both read it during initialization.
 */
package com.valtaren.planet;

import com.valtaren.ValtaRen;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

/** Blood/bucket registration. */
public final class ProteaFluids {

    private ProteaFluids() {
    }

    /**
     * The same key is used for registration and setId, so the block's stored id matches its
     * registry entry.
     */
    public static final ResourceKey<Block> BLOOD_KEY =
            ResourceKey.create(Registries.BLOCK, ValtaRen.id("protea_blood"));
    public static final BloodFluid BLOOD = Registry.register(BuiltInRegistries.FLUID,
            ValtaRen.id("protea_blood"), new BloodFluid.Source());
    public static final BloodFluid FLOWING_BLOOD = Registry.register(BuiltInRegistries.FLUID,
            ValtaRen.id("flowing_protea_blood"), new BloodFluid.Flowing());
    /**
     * All properties are copied from water, and only the map colour is changed.
     */
    public static final Block BLOOD_BLOCK = Registry.register(BuiltInRegistries.BLOCK, BLOOD_KEY,
            new BloodBlock(BLOOD, BlockBehaviour.Properties.ofFullCopy(Blocks.WATER)
                    .mapColor(MapColor.COLOR_RED).setId(BLOOD_KEY)));
    public static final ResourceKey<Item> BUCKET_KEY =
            ResourceKey.create(Registries.ITEM, ValtaRen.id("protea_blood_bucket"));
    /**
     * Crafting with this bucket leaves an empty bucket behind, and it stacks to 1.
     */
    public static final Item BLOOD_BUCKET = Registry.register(BuiltInRegistries.ITEM, BUCKET_KEY,
            new BucketItem(BLOOD, new Item.Properties().setId(BUCKET_KEY)
                    .craftRemainder(Items.BUCKET).stacksTo(1)));

    /**
     * The body is empty: the first call triggers the class load and the registrations, and later
     * calls do nothing.
     */
    public static void init() {
        // triggers static binding
    }
}
