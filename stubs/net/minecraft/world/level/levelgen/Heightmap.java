// Stand-in for the host (Minecraft/Fabric), not the host: heightmap kinds (heights are computed from the level's blocks).
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE(s -> !s.isAir()), OCEAN_FLOOR(BlockState::blocksMotion), MOTION_BLOCKING(s -> s.blocksMotion() || !s.getFluidState().isEmpty()),
        MOTION_BLOCKING_NO_LEAVES(s -> (s.blocksMotion() || !s.getFluidState().isEmpty()) && !s.is(BlockTags.LEAVES));
        private final Predicate<BlockState> opaque;
        Types(Predicate<BlockState> p) { opaque = p; }
        public Predicate<BlockState> isOpaque() { return opaque; }
    }
}
