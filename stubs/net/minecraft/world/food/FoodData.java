// Stand-in for the host (Minecraft/Fabric), not the host: a player's hunger: food level, saturation, exhaustion, natural regeneration and starvation (vanilla rules).
package net.minecraft.world.food;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    private void add(int food, float saturation) {
        foodLevel = Math.max(0, Math.min(20, food + foodLevel));
        saturationLevel = Math.max(0.0F, Math.min(foodLevel, saturation + saturationLevel));
    }
    public void eat(int food, float saturationModifier) { add(food, food * saturationModifier * 2.0F); }
    public void eat(FoodProperties p) { add(p.nutrition(), p.saturation()); }

    /** Called by ServerPlayer every tick. */
    public void tick(ServerPlayer player) {
        ServerLevel level = player.level();
        Difficulty difficulty = level.getDifficulty();
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else if (difficulty != Difficulty.PEACEFUL) foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.getHealth() > 0.0F && player.getHealth() < player.getMaxHealth();
        // Minecraft also needs the naturalRegeneration game rule before either healing branch
        // runs; this stub ignores game rules and heals whenever food and health allow.
        if (saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float f = Math.min(saturationLevel, 6.0F);
                player.heal(f / 6.0F);
                addExhaustion(f);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) { player.heal(1.0F); addExhaustion(6.0F); tickTimer = 0; }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                if (player.getHealth() > 10.0F || difficulty == Difficulty.HARD || player.getHealth() > 1.0F && difficulty == Difficulty.NORMAL)
                    player.hurtServer(level, player.damageSources().starve(), 1.0F);
                tickTimer = 0;
            }
        } else tickTimer = 0;
    }

    public void addExhaustion(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F); }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int v) { foodLevel = v; }
    public boolean needsFood() { return foodLevel < 20; }
    public void setSaturation(float v) { saturationLevel = v; }

    public void readAdditionalSaveData(ValueInput in) {
        foodLevel = in.getIntOr("foodLevel", 20);
        tickTimer = in.getIntOr("foodTickTimer", 0);
        saturationLevel = in.getFloatOr("foodSaturationLevel", 5.0F);
        exhaustionLevel = in.getFloatOr("foodExhaustionLevel", 0.0F);
    }
    public void addAdditionalSaveData(ValueOutput out) {
        out.putInt("foodLevel", foodLevel);
        out.putInt("foodTickTimer", tickTimer);
        out.putFloat("foodSaturationLevel", saturationLevel);
        out.putFloat("foodExhaustionLevel", exhaustionLevel);
    }
}
