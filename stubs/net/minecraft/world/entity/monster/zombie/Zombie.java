// Stand-in for the host (Minecraft/Fabric), not the host: a zombie (also zombie villager, zombified piglin).
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean canBreakDoors;

    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); }
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.withHealth(20.0).add(Attributes.FOLLOW_RANGE, 35.0).add(Attributes.MOVEMENT_SPEED, 0.23).add(Attributes.ATTACK_DAMAGE, 3.0)
                .add(Attributes.ARMOR, 2.0).add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }
    /**
     * Only stores the flag; the game also adds or removes the zombie's door-breaking goal.
     */
    public void setCanBreakDoors(boolean b) { canBreakDoors = b; }

    public record ZombieGroupData(boolean isBaby, boolean canSpawnJockey) implements SpawnGroupData {}
}
