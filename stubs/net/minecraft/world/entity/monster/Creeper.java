// Stand-in for the host (Minecraft/Fabric), not the host: a creeper swells near its target and explodes after 30 ticks; lightning powers it.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private int swell, swellDir = -1;
    private boolean powered;

    public Creeper(EntityType<? extends Creeper> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() { return Monster.withHealth(20.0); }
    @Override protected boolean meleeAttacks() { return false; }
    public boolean isPowered() { return powered; }
    public int getSwellDir() { return swellDir; }
    @Override public void thunderHit(ServerLevel level, LightningBolt bolt) { super.thunderHit(level, bolt); powered = true; }

    @Override protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        LivingEntity t = getTarget();
        // Stops swelling as soon as the target is 3 blocks away; the game's swell goal keeps
        // swelling until the target is more than 7 blocks away.
        swellDir = t != null && distanceToSqr(t) < 9.0 ? 1 : -1;
        swell = Math.max(0, swell + swellDir);
        if (swell >= 30) { discard(); PrimedTnt.explode(level, this, getX(), getY(), getZ(), powered ? 6.0F : 3.0F); }
    }
}
