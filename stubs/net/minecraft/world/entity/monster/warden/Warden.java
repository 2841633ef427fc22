// Stand-in for the host (Minecraft/Fabric), not the host: a warden: anger per entity (cools 1/s); the angriest at >= 80 becomes its target.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    private final Map<Entity, Integer> anger = new HashMap<>();

    public Warden(EntityType<? extends Warden> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.withHealth(500.0).add(Attributes.MOVEMENT_SPEED, 0.3).add(Attributes.KNOCKBACK_RESISTANCE, 1.0).add(Attributes.ATTACK_DAMAGE, 30.0);
    }
    public Optional<LivingEntity> getEntityAngryAt() {
        Entity best = null;
        for (Map.Entry<Entity, Integer> e : anger.entrySet())
            if (e.getValue() >= 80 && e.getKey() instanceof LivingEntity && e.getKey().isAlive() && (best == null || e.getValue() > anger.get(best))) best = e.getKey();
        return Optional.ofNullable((LivingEntity) best);
    }
    public void clearAnger(Entity e) { anger.remove(e); }
    /**
     * Ignores listening and accepts any entity; the game first checks that the warden may target
     * the entity and uses listening to decide whether to play its angry listening sound for
     * players.
     */
    public void increaseAngerAt(Entity e, int amount, boolean listening) { anger.merge(e, amount, (a, b) -> Math.min(150, a + b)); }
    public void setAttackTarget(LivingEntity e) { setTarget(e); }

    @Override protected void customServerAiStep(ServerLevel level) {
        anger.entrySet().removeIf(e -> !e.getKey().isAlive() || tickCount % 20 == 0 && e.setValue(e.getValue() - 1) <= 1);
        getEntityAngryAt().ifPresent(this::setTarget);
        super.customServerAiStep(level);
    }
}
