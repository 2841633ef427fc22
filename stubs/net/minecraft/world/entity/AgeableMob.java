// Stand-in for the host (Minecraft/Fabric), not the host: a mob with an age (negative = baby) that grows up over time.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AgeableMob extends PathfinderMob {
    protected int age;
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }
    public int getAge() { return age; }
    /**
     * Stores the age and resizes, while Minecraft also syncs the baby flag to clients and calls
     * ageBoundaryReached when the age crosses zero.
     */
    public void setAge(int age) { this.age = age; refreshDimensions(); }
    @Override public boolean isBaby() { return age < 0; }
    @Override public void setBaby(boolean baby) { setAge(baby ? -24000 : 0); }
    @Override public void aiStep() {
        super.aiStep();
        if (isAlive() && age < 0 && ++age == 0) refreshDimensions();
        else if (age > 0) age--;
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) { super.addAdditionalSaveData(out); out.putInt("Age", age); }
    @Override protected void readAdditionalSaveData(ValueInput in) { super.readAdditionalSaveData(in); setAge(in.getIntOr("Age", 0)); }
}
