// Stand-in for the host (Minecraft/Fabric), not the host: lit TNT: falls, counts its fuse down and at 0 is removed (DISCARDED) and explodes.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public class PrimedTnt extends Entity {
    private int fuse = 80;
    private @Nullable LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }
    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) { this(EntityTypes.TNT, level); setPos(x, y, z); this.owner = owner; }

    public int getFuse() { return fuse; }

    @Override public void tick() {
        super.tick();
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -0.04, 0.0));
        move(MoverType.SELF, getDeltaMovement());
        setDeltaMovement(getDeltaMovement().scale(onGround() ? 0.5 : 0.98));
        if (--fuse <= 0) {
            discard();
            if (level() instanceof ServerLevel sl) explode(sl, this, getX(), getY(0.0625), getZ(), 4.0F);
        }
    }

    /** Plain explosion: living entities within 2r take damage falling off with distance; blocks within r whose blast resistance the blast beats there become air. */
    public static void explode(ServerLevel level, @Nullable Entity source, double x, double y, double z, float r) {
        // A simplified blast. The game casts rays from the centre, so stronger blocks shield the
        // blocks behind them, broken blocks may drop items, and exposure scales entity damage.
        // Here each block is judged by its distance alone and nothing drops.
        Vec3 c = new Vec3(x, y, z);
        double d = r * 2.0;
        Entity cause = source instanceof PrimedTnt t ? t.owner : source;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class, new AABB(x - d, y - d, z - d, x + d, y + d, z + d), e -> e != source && e.isAlive())) {
            double f = 1.0 - Math.sqrt(e.distanceToSqr(c)) / d;
            if (f > 0) e.hurtServer(level, level.damageSources().explosion(source, cause), (float) ((f * f + f) / 2.0 * 7.0 * d + 1.0));
        }
        int ri = (int) Math.ceil(r);
        BlockPos o = BlockPos.containing(x, y, z);
        for (BlockPos p : BlockPos.betweenClosed(o.offset(-ri, -ri, -ri), o.offset(ri, ri, ri))) {
            BlockState s = level.getBlockState(p);
            if (!s.isAir() && r - Math.sqrt(p.distSqr(o)) * 0.75 > (s.getBlock().getExplosionResistance() + 0.3) * 0.3)
                level.setBlock(p.immutable(), Blocks.AIR.defaultBlockState(), 3);
        }
    }

    @Override protected void addAdditionalSaveData(ValueOutput out) { out.putInt("fuse", fuse); }
    @Override protected void readAdditionalSaveData(ValueInput in) { fuse = in.getIntOr("fuse", 80); }
}
