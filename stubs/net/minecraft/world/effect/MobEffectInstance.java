// Stand-in for the host (Minecraft/Fabric), not the host: an active effect: holder, remaining duration (-1 = infinite), amplifier, flags.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration, amplifier;
    private boolean ambient, visible, showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) { this(effect, 0, 0); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) { this(effect, duration, amplifier, ambient, visible, visible); }
    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = Math.max(0, Math.min(255, amplifier));
        this.ambient = ambient; this.visible = visible; this.showIcon = showIcon;
    }
    public MobEffectInstance(MobEffectInstance o) { this(o.effect, o.duration, o.amplifier, o.ambient, o.visible, o.showIcon); }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean isVisible() { return visible; }
    public boolean showIcon() { return showIcon; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }
    public boolean is(Holder<MobEffect> h) { return h.value() == effect.value(); }

    /** Merges a newly added instance of the same effect; true if anything changed. */
    public boolean update(MobEffectInstance o) {
        boolean changed = false;
        // A weaker instance that lasts longer than this one is dropped here, while Minecraft keeps
        // it as a hidden effect that resumes when this one runs out.
        if (o.amplifier > amplifier) { amplifier = o.amplifier; duration = o.duration; changed = true; }
        else if (o.amplifier == amplifier && longer(o.duration, duration)) { duration = o.duration; changed = true; }
        if (o.ambient != ambient || o.visible != visible || o.showIcon != showIcon) { ambient = o.ambient; visible = o.visible; showIcon = o.showIcon; changed = true; }
        return changed;
    }
    private static boolean longer(int a, int b) { return a == INFINITE_DURATION ? b != INFINITE_DURATION : b != INFINITE_DURATION && a > b; }

    /** One game tick: applies the effect's action and counts down; false once it ran out. */
    public boolean tickServer(ServerLevel level, LivingEntity e) {
        if (duration == 0) return false;
        // An infinite effect passes -1 as the duration to the tick check here, while Minecraft
        // passes the entity's tick count.
        if (effect.value().shouldApplyEffectTickThisTick(duration, amplifier) && !effect.value().applyEffectTick(level, e, amplifier)) return false;
        if (!isInfiniteDuration()) duration--;
        return duration != 0;
    }
    public void onEffectStarted(LivingEntity e) { effect.value().onEffectStarted(e, amplifier); }

    @Override public int compareTo(MobEffectInstance o) { return Integer.compare(o.duration, duration); }
    @Override public String toString() { return "MobEffectInstance[" + effect.value().getCategory() + " x" + (amplifier + 1) + ", " + duration + "]"; }
}
