// Stand-in for the host (Minecraft/Fabric), not the host: boat base: floats at the water surface, carries passengers.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractBoat extends Entity {
    protected AbstractBoat(EntityType<? extends AbstractBoat> type, Level level) { super(type, level); }

    @Override public void tick() {
        super.tick();
        boolean water = !level().getFluidState(blockPosition()).isEmpty();
        // Minecraft's boat models buoyancy, paddling and friction; this stub only damps speed by
        // 0.9 and adds 0.02 lift in water or 0.04 fall.
        setDeltaMovement(getDeltaMovement().multiply(0.9, 0.0, 0.9).add(0.0, water ? 0.02 : -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
    }
    @Override public InteractionResult interact(Player player, InteractionHand hand) {
        if (player.isShiftKeyDown() || getPassengers().size() >= 2) return InteractionResult.PASS;
        if (!level().isClientSide()) player.startRiding(this);
        return InteractionResult.SUCCESS;
    }
}
