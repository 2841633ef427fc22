// Stand-in for the host (Minecraft/Fabric), not the host: a status effect kind: attribute modifiers while active, and a per-tick action.
package net.minecraft.world.effect;

import java.util.*;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    public interface TickAction { boolean apply(ServerLevel level, LivingEntity e, int amplifier); }
    record Mod(Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation op) {}

    private final MobEffectCategory category;
    private final int color;
    private final List<Mod> modifiers = new ArrayList<>();
    private TickAction tick;
    private int interval;

    protected MobEffect(MobEffectCategory category, int color) { this.category = category; this.color = color; }
    public MobEffectCategory getCategory() { return category; }
    public int getColor() { return color; }

    public MobEffect addAttributeModifier(Holder<Attribute> a, Identifier id, double amount, AttributeModifier.Operation op) {
        modifiers.add(new Mod(a, id, amount, op)); return this;
    }
    /** Runs the action every (interval >> amplifier) ticks (at least 1). */
    MobEffect ticking(int interval, TickAction action) { this.interval = interval; this.tick = action; return this; }

    /**
     * Vanilla lets each effect subclass decide this; the stub derives it from the interval given
     * to ticking, shifted right by the amplifier. For example, an interval of 25 at amplifier 1
     * gives 12, so the action runs when the remaining duration is a multiple of 12, and a shift
     * down to 0 means every tick.
     */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        if (tick == null) return false;
        int i = interval >> amplifier;
        return i <= 0 || duration % i == 0;
    }
    public boolean applyEffectTick(ServerLevel level, LivingEntity e, int amplifier) { return tick == null || tick.apply(level, e, amplifier); }
    private java.util.function.ObjIntConsumer<LivingEntity> start;
    /** An action done once when the effect is added (instant effects). */
    MobEffect onStart(java.util.function.ObjIntConsumer<LivingEntity> action) { start = action; return this; }
    public void onEffectStarted(LivingEntity e, int amplifier) { if (start != null) start.accept(e, amplifier); }

    public void addAttributeModifiers(LivingEntity e, int amplifier) {
        for (Mod m : modifiers) {
            AttributeInstance i = e.getAttribute(m.attribute());
            if (i != null) i.addOrUpdateTransientModifier(new AttributeModifier(m.id(), m.amount() * (amplifier + 1), m.op()));
        }
    }
    public void removeAttributeModifiers(LivingEntity e) {
        for (Mod m : modifiers) {
            AttributeInstance i = e.getAttribute(m.attribute());
            if (i != null) i.removeModifier(m.id());
        }
    }
}
