// Stand-in for the host (Minecraft/Fabric), not the host: horse base: tamed flag, a player mounts it by right-click.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractHorse extends Animal {
    private boolean tamed;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createBaseHorseAttributes() {
        return Animal.withHealth(53.0).add(Attributes.JUMP_STRENGTH, 0.7).add(Attributes.MOVEMENT_SPEED, 0.225);
    }
    public boolean isTamed() { return tamed; }
    public void setTamed(boolean t) { tamed = t; }
    /**
     * Does nothing in this stub; the game opens the horse's inventory screen for the player.
     */
    public void openCustomInventoryScreen(Player player) {}

    /**
     * Only mounts the rider; the game first lets held items such as food be used on the horse.
     */
    @Override protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isVehicle() || isBaby()) return InteractionResult.PASS;
        if (!level().isClientSide()) player.startRiding(this);
        return InteractionResult.SUCCESS;
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putBoolean("Tame", tamed); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); tamed = in.getBooleanOr("Tame", false); }
}
