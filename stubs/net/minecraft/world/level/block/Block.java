// Stand-in for the host (Minecraft/Fabric), not the host: a block type: its states, item, tags and the hooks of BlockBehaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import org.jspecify.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_INVISIBLE = 4, UPDATE_IMMEDIATE = 8,
            UPDATE_KNOWN_SHAPE = 16, UPDATE_SUPPRESS_DROPS = 32, UPDATE_MOVE_BY_PISTON = 64, UPDATE_NONE = 4,
            UPDATE_ALL = 3, UPDATE_ALL_IMMEDIATE = 11;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block(BlockBehaviour.Properties p) {
        super(p);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(b);
        stateDefinition = b.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState s) { defaultState = s; }
    public final BlockState defaultBlockState() { return defaultState; }
    @Override protected Block asBlock() { return this; }

    @Override public Item asItem() { return Item.BY_BLOCK.getOrDefault(this, Items.AIR); }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) { return defaultBlockState(); }
    public void setPlacedBy(Level level, BlockPos pos, BlockState s, @Nullable LivingEntity placer, ItemStack stack) {}
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState s, Player player) { return s; }
    /**
     * The tool, player and block entity are ignored, so the drop is the block's own item whatever
     * tool is used, and no stat or food exhaustion is recorded, unlike the game.
     */
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState s, net.minecraft.world.level.block.entity.@Nullable BlockEntity be, ItemStack tool) {
        dropResources(s, level, pos);
    }
    public void destroy(LevelAccessor level, BlockPos pos, BlockState s) {}

    /** Plain: shapes of neighbours (bars, fences) are not modelled, so the state stays as it is. */
    public static BlockState updateFromNeighbourShapes(BlockState s, LevelAccessor level, BlockPos pos) { return s; }

    /** Drops the block's own item (no loot tables here). */
    public static void dropResources(BlockState s, Level level, BlockPos pos) {
        if (level.isClientSide() || s.getBlock().properties().noLoot) return;
        Item item = s.getBlock().asItem();
        if (item != Items.AIR) popResource(level, pos, new ItemStack(item));
    }
    public static void dropResources(BlockState s, LevelAccessor level, BlockPos pos, @Nullable BlockEntity be) {
        if (level instanceof Level l) dropResources(s, l, pos);
    }
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike the game, the block-drops game rule is not checked, and the item spawns at the
        // exact block centre with no random offset.
        if (stack.isEmpty() || level.isClientSide()) return;
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }


    public String getDescriptionId() {
        var id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
    public MutableComponent getName() { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
