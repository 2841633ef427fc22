// Stand-in for the host (Minecraft/Fabric), not the host: a fluid type with its states.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> b = new StateDefinition.Builder<>(this);
        createFluidStateDefinition(b);
        stateDefinition = b.create(FluidState::new);
        registerDefaultState(stateDefinition.any());
    }
    protected void createFluidStateDefinition(StateDefinition.Builder<Fluid, FluidState> b) {}
    protected final void registerDefaultState(FluidState s) { defaultFluidState = s; }
    public final FluidState defaultFluidState() { return defaultFluidState; }

    public abstract Item getBucket();
    public abstract boolean isSource(FluidState s);
    public abstract int getAmount(FluidState s);
    protected abstract BlockState createLegacyBlock(FluidState s);
    public boolean isSame(Fluid f) { return f == this; }
    protected boolean isEmpty() { return false; }
    public boolean is(TagKey<Fluid> tag) { return tag.contains(this); }
    protected abstract boolean canBeReplacedWith(FluidState s, BlockGetter level, BlockPos pos, Fluid other, Direction direction);
    public abstract int getTickDelay(LevelReader level);
    protected abstract float getExplosionResistance();
    @Override public String toString() { return "Fluid{" + BuiltInRegistries.FLUID.getKey(this) + "}"; }
}
