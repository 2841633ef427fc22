// Stand-in for the host (Minecraft/Fabric), not the host: runs goals by priority: a goal starts when it can be used and its flags are free or held by a lower-priority interruptable goal.
package net.minecraft.world.entity.ai.goal;

import java.util.*;

public class GoalSelector {
    private static final class WrappedGoal {
        final int priority; final Goal goal; boolean running;
        WrappedGoal(int priority, Goal goal) { this.priority = priority; this.goal = goal; }
    }
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { goals.add(new WrappedGoal(priority, goal)); goals.sort(Comparator.comparingInt(w -> w.priority)); }

    private void stop(WrappedGoal w) { w.running = false; w.goal.stop(); locks.values().removeIf(x -> x == w); }

    public void tick() {
        for (WrappedGoal w : goals) if (w.running && !w.goal.canContinueToUse()) stop(w);
        for (WrappedGoal w : goals) {
            if (w.running || !canReplaceAll(w) || !w.goal.canUse()) continue;
            for (Goal.Flag f : w.goal.getFlags()) {
                WrappedGoal old = locks.get(f);
                if (old != null && old.running) stop(old);
                locks.put(f, w);
            }
            w.running = true;
            w.goal.start();
        }
        for (WrappedGoal w : goals) if (w.running) w.goal.tick();
    }
    private boolean canReplaceAll(WrappedGoal w) {
        for (Goal.Flag f : w.goal.getFlags()) {
            WrappedGoal o = locks.get(f);
            if (o != null && o.running && (o.priority <= w.priority || !o.goal.isInterruptable())) return false;
        }
        return true;
    }
}
