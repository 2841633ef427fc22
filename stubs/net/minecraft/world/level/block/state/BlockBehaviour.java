// Stand-in for the host (Minecraft/Fabric), not the host: block properties and the overridable block hooks (called through BlockState).
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;
    protected final float explosionResistance;

    protected BlockBehaviour(Properties p) {
        properties = p; hasCollision = p.hasCollision; explosionResistance = p.explosionResistance;
    }

    public Properties properties() { return properties; }
    public float getExplosionResistance() { return explosionResistance; }
    protected abstract Block asBlock();

    protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }
    protected VoxelShape getShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return properties.isAir ? Shapes.empty() : Shapes.block(); }
    protected VoxelShape getCollisionShape(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return hasCollision ? s.getShape(level, pos, ctx) : Shapes.empty();
    }
    protected boolean isSignalSource(BlockState s) { return false; }
    protected int getSignal(BlockState s, BlockGetter level, BlockPos pos, Direction dir) { return 0; }
    protected int getDirectSignal(BlockState s, BlockGetter level, BlockPos pos, Direction dir) { return 0; }
    protected void onPlace(BlockState s, Level level, BlockPos pos, BlockState old, boolean movedByPiston) {}
    protected void affectNeighborsAfterRemoval(BlockState s, ServerLevel level, BlockPos pos, boolean movedByPiston) {}
    protected void neighborChanged(BlockState s, Level level, BlockPos pos, Block neighbor, @Nullable Orientation o, boolean movedByPiston) {}
    protected void tick(BlockState s, ServerLevel level, BlockPos pos, RandomSource random) {}
    protected InteractionResult useWithoutItem(BlockState s, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected InteractionResult useItemOn(ItemStack stack, BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }
    protected void attack(BlockState s, Level level, BlockPos pos, Player player) {}
    protected void entityInside(BlockState s, Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effects, boolean precise) {}
    protected boolean canSurvive(BlockState s, LevelReader level, BlockPos pos) { return true; }
    protected FluidState getFluidState(BlockState s) { return Fluids.EMPTY.defaultFluidState(); }

    /**
     * Holds far fewer settings than Minecraft's Properties: there is no friction, tool requirement
     * or random ticking here.
     */
    public static class Properties {
        public MapColor mapColor = MapColor.NONE;
        public boolean hasCollision = true, isAir, replaceable, liquid, noLoot, canOcclude = true;
        public float destroyTime, explosionResistance;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public SoundType soundType = SoundType.STONE;
        public @Nullable ResourceKey<net.minecraft.world.level.block.Block> id;

        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour b) { return copy(b.properties); }
        private static Properties copy(Properties o) {
            Properties p = new Properties();
            p.mapColor = o.mapColor; p.hasCollision = o.hasCollision; p.isAir = o.isAir; p.replaceable = o.replaceable;
            p.liquid = o.liquid; p.noLoot = o.noLoot;
            p.canOcclude = o.canOcclude; p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance;
            p.lightEmission = o.lightEmission; p.soundType = o.soundType;
            return p;
        }
        public Properties setId(ResourceKey<net.minecraft.world.level.block.Block> key) { id = key; return this; }
        public Properties mapColor(MapColor c) { mapColor = c; return this; }
        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties air() { isAir = true; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties liquid() { liquid = true; return this; }
        public Properties noLootTable() { noLoot = true; return this; }
        public Properties strength(float t, float r) { destroyTime = t; explosionResistance = Math.max(0, r); return this; }
        public Properties strength(float t) { return strength(t, t); }
        public Properties lightLevel(ToIntFunction<BlockState> f) { lightEmission = f; return this; }
        public Properties sound(SoundType s) { soundType = s; return this; }
    }

}
