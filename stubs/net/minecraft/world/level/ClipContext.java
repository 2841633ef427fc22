// Stand-in for the host (Minecraft/Fabric), not the host: a ray for BlockGetter.clip: which block shapes and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this(from, to, block, fluid, entity == null ? CollisionContext.empty() : CollisionContext.of(entity));
    }
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext ctx) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid; collisionContext = ctx;
    }
    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public VoxelShape getBlockShape(BlockState s, BlockGetter level, BlockPos pos) {
        return switch (block) {
            case COLLIDER -> s.getCollisionShape(level, pos, collisionContext);
            // Vanilla's VISUAL mode uses the block's visual shape, not its outline shape as here.
            case OUTLINE, VISUAL -> s.getShape(level, pos, collisionContext);
            // Always empty here. Vanilla uses the block's shape when the block is in the
            // fall-damage-resetting tag.
            case FALLDAMAGE_RESETTING -> Shapes.empty();
        };
    }
    public VoxelShape getFluidShape(FluidState f, BlockGetter level, BlockPos pos) {
        // Vanilla uses the fluid state's own shape. This stub uses a full-width box as tall as the
        // fluid, never lower than 0.1.
        return fluid.canPick(f) ? Shapes.box(0, 0, 0, 1, Math.max(f.getOwnHeight(), 0.1), 1) : Shapes.empty();
    }

    public enum Block { COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;
        public boolean canPick(FluidState f) {
            return !f.isEmpty() && switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> f.isSource();
                case ANY -> true;
                case WATER -> f.is(net.minecraft.tags.FluidTags.WATER);
            };
        }
    }
}
