// Stand-in for the host (Minecraft/Fabric), not the host: data attached to a block position; saved through ValueOutput/ValueInput.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected @Nullable Level level;
    protected boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { this.type = type; worldPosition = pos.immutable(); blockState = state; }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState s) { blockState = s; }
    public @Nullable Level getLevel() { return level; }
    public void setLevel(Level l) { level = l; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    /**
     * Does nothing here; Minecraft's setChanged marks the chunk for saving and updates
     * comparators.
     */
    public void setChanged() {}
    /** Called on the server before the block that holds it is replaced. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    public net.minecraft.network.protocol.@Nullable Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> getUpdatePacket() { return null; }
    public net.minecraft.nbt.CompoundTag getUpdateTag(net.minecraft.core.HolderLookup.Provider registries) { return new net.minecraft.nbt.CompoundTag(); }
    /**
     * Ignores the registries; Minecraft's version passes them to the output as context for
     * encoding.
     */
    public final net.minecraft.nbt.CompoundTag saveWithoutMetadata(net.minecraft.core.HolderLookup.Provider registries) {
        var out = net.minecraft.world.level.storage.TagValueOutput.createWithoutContext();
        saveAdditional(out);
        return out.buildResult();
    }
    protected void saveAdditional(ValueOutput out) {}
    protected void loadAdditional(ValueInput in) {}
}
