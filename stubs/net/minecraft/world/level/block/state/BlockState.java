// Stand-in for the host (Minecraft/Fabric), not the host: a block with its property values; forwards to the block's hooks.
package net.minecraft.world.level.block.state;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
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
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jspecify.annotations.Nullable;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> def) { super(owner, values, def); }

    public Block getBlock() { return owner; }
    public boolean is(Block b) { return owner == b; }
    public boolean is(TagKey<Block> tag) { var id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(owner); return id != null && tag.contains(id); }
    public boolean isAir() { return owner.properties().isAir; }
    public boolean liquid() { return owner.properties().liquid; }
    public boolean canBeReplaced() { return owner.properties().replaceable || isAir(); }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public SoundType getSoundType() { return owner.properties().soundType; }
    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }
    public RenderShape getRenderShape() { return owner.getRenderShape(this); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getShape(this, level, pos, ctx); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return isAir() ? net.minecraft.world.phys.shapes.Shapes.empty() : owner.getCollisionShape(this, level, pos, ctx); }
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) { return getCollisionShape(level, pos, CollisionContext.empty()); }
    /** Full-cube collision and occluding: a plain solid block. */
    public boolean isSolidRender() { return !isAir() && owner.properties().canOcclude && isFullCube(); }
    /**
     * Any colliding block that is neither air nor liquid counts as solid here; Minecraft's legacy
     * solidity also needs a large enough collision shape unless the block forces it on or off.
     */
    public boolean isSolid() { return !isAir() && !liquid() && owner.properties().hasCollision; }
    public boolean blocksMotion() { return isSolid(); }
    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) { return isSolidRender() && !isSignalSource(); }
    /**
     * Ignores the direction and demands a full-cube collision box; Minecraft tests only the given
     * face, so a top slab's upper face is sturdy there but not here.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction dir) { return !isAir() && isFullCube(); }
    private boolean isFullCube() {
        VoxelShape s = owner.getCollisionShape(this, null, BlockPos.ZERO, CollisionContext.empty());
        return s.toAabbs().stream().anyMatch(b -> b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1);
    }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }
    public boolean isSignalSource() { return owner.isSignalSource(this); }
    public int getSignal(BlockGetter level, BlockPos pos, Direction dir) { return owner.getSignal(this, level, pos, dir); }
    public int getDirectSignal(BlockGetter level, BlockPos pos, Direction dir) { return owner.getDirectSignal(this, level, pos, dir); }
    public void onPlace(Level level, BlockPos pos, BlockState old, boolean moved) { owner.onPlace(this, level, pos, old, moved); }
    public void affectNeighborsAfterRemoval(ServerLevel level, BlockPos pos, boolean moved) { owner.affectNeighborsAfterRemoval(this, level, pos, moved); }
    public void handleNeighborChanged(Level level, BlockPos pos, Block neighbor, @Nullable Orientation o, boolean moved) { owner.neighborChanged(this, level, pos, neighbor, o, moved); }
    public void tick(ServerLevel level, BlockPos pos, RandomSource r) { owner.tick(this, level, pos, r); }
    public void attack(Level level, BlockPos pos, Player player) { owner.attack(this, level, pos, player); }
    public void entityInside(Level level, BlockPos pos, Entity e, InsideBlockEffectApplier effects, boolean precise) { owner.entityInside(this, level, pos, e, effects, precise); }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }
}
