// Stand-in for the host (Minecraft/Fabric), not the host: a lightning bolt: while it lasts (3 ticks) strikes (thunderHit) each entity around it once, unless visual-only.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private @Nullable ServerPlayer cause;
    private final Set<Entity> hit = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) { super(type, level); }

    public void setVisualOnly(boolean v) { visualOnly = v; }
    public @Nullable ServerPlayer getCause() { return cause; }
    public void setCause(@Nullable ServerPlayer p) { cause = p; }

    @Override public void tick() {
        super.tick();
        if (level() instanceof ServerLevel sl && !visualOnly)
            for (Entity e : sl.getEntities(this, getBoundingBox().inflate(3.0, 6.0, 3.0), e -> e.isAlive() && hit.add(e))) e.thunderHit(sl, this);
        if (--life < 0) discard();
    }
}
