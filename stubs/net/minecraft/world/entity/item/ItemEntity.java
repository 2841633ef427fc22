// Stand-in for the host (Minecraft/Fabric), not the host: a dropped stack: falls, despawns after 6000 ticks, a touching player picks it up after the delay.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;
    private int age, pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) { this(EntityTypes.ITEM, level); setPos(x, y, z); item = stack; }

    public ItemStack getItem() { return item; }
    public void setPickUpDelay(int t) { pickupDelay = t; }

    /**
     * Never merges with nearby dropped stacks of the same item, as the game does.
     */
    @Override public void tick() {
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.98));
        if (!level().isClientSide() && (++age >= 6000 || item.isEmpty())) discard();
    }

    public void playerTouch(Player p) {
        if (level().isClientSide() || pickupDelay > 0 || item.isEmpty()) return;
        p.getInventory().add(item);
        if (item.isEmpty()) discard();
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("Age", age); out.putInt("PickupDelay", pickupDelay);
        if (!item.isEmpty()) out.store("Item", ItemStack.CODEC, item);
    }
    @Override protected void readAdditionalSaveData(ValueInput in) {
        age = in.getIntOr("Age", 0); pickupDelay = in.getIntOr("PickupDelay", 0);
        item = in.read("Item", ItemStack.CODEC).orElse(ItemStack.EMPTY);
    }
}
