// Stand-in for the host (Minecraft/Fabric), not the host: hostile mob (also the plain class of hostile vanilla types the mod only names): targets the nearest survival player in 16 blocks, walks to it and hits it.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Hostile mob base whose server AI step, unlike vanilla Monster, where each mob's registered goals
 * do targeting and attacks, picks the nearest survival player within 16 blocks every 10 ticks,
 * walks to it and melees it at most every 20 ticks.
 */
public class Monster extends PathfinderMob implements Enemy {
    private int attackWait;

    public Monster(EntityType<? extends Monster> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createMonsterAttributes() {
        return Mob.createMobAttributes().add(Attributes.ATTACK_DAMAGE, 2.0).add(Attributes.MOVEMENT_SPEED, 0.25);
    }
    public static AttributeSupplier.Builder withHealth(double hp) { return createMonsterAttributes().add(Attributes.MAX_HEALTH, hp); }
    protected boolean meleeAttacks() { return true; }

    @Override protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);
        LivingEntity t = getTarget();
        if (t != null && (!t.isAlive() || t instanceof Player p && (p.isCreative() || p.isSpectator()))) setTarget(t = null);
        if (t == null && tickCount % 10 == 0) {
            Player best = null;
            for (Player p : level.getEntitiesOfClass(Player.class, getBoundingBox().inflate(16.0), p -> p.isAlive() && !p.isCreative() && !p.isSpectator()))
                if (best == null || distanceToSqr(p) < distanceToSqr(best)) best = p;
            if (best != null) setTarget(best);
            t = getTarget();
        }
        if (t == null) return;
        getNavigation().moveTo(t, 1.0);
        getLookControl().setLookAt(t);
        if (attackWait > 0) attackWait--;
        double reach = getBbWidth() * 2.0 * getBbWidth() * 2.0 + t.getBbWidth();
        if (meleeAttacks() && attackWait <= 0 && distanceToSqr(t) <= reach) { attackWait = 20; swing(InteractionHand.MAIN_HAND); doHurtTarget(level, t); }
    }
}
