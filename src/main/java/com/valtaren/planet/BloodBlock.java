/*
 * Liquid block for the blood fluid that picks up like a normal liquid block, then tells
 * LivingPlanet when a server player has filled a bucket.
 */
package com.valtaren.planet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

import org.jspecify.annotations.Nullable;

public class BloodBlock extends LiquidBlock {

    public BloodBlock(FlowingFluid fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    public ItemStack pickupBlock(@Nullable LivingEntity user, LevelAccessor level, BlockPos pos, BlockState state) {
        ItemStack result = super.pickupBlock(user, level, pos, state);
        // An empty result means nothing was taken, so there is no reaction; non-player users and
        // client-side players are ignored.
        if (!result.isEmpty() && user instanceof ServerPlayer p) LivingPlanet.onBloodTaken(p);
        return result;
    }
}
