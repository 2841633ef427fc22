// Stand-in for the host (Minecraft/Fabric), not the host: a level: sparse block map (flat layers, else air), block entities, entity list, time, weather, light, redstone.
package net.minecraft.world.level;

import java.util.*;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import org.jspecify.annotations.Nullable;

/**
 * Blocks are kept in a sparse map over optional flat layers, not in chunks as in vanilla.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");
    private static ResourceKey<Level> key(String p) { return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(p)); }

    protected final ResourceKey<Level> dimension;
    protected final boolean isClientSide;
    protected final int minY, height;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Generated terrain: the state at y is flatLayers[y - minY] where the sparse map has no entry. */
    public BlockState @Nullable [] flatLayers;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Integer> lights = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final RandomSource random = RandomSource.create();
    private final List<Object[]> scheduled = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private DimensionType dimensionType;
    private long gameTime, dayTime;
    private boolean raining, thundering;
    private int updateDepth;
    /** Sounds played here (newest last, capped): a stand-in for the sound engine. */
    public final List<SoundEvent> sounds = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, int minY, int height) {
        this.dimension = dimension; this.isClientSide = isClientSide; this.minY = minY; this.height = height;
        boolean nether = dimension.equals(NETHER), end = dimension.equals(END);
        dimensionType = new DimensionType(!nether && !end, nether, nether ? OptionalLong.of(18000) : end ? OptionalLong.of(6000) : OptionalLong.empty());
    }

    public ResourceKey<Level> dimension() { return dimension; }
    @Override public DimensionType dimensionType() { return dimensionType; }
    public void setDimensionType(DimensionType t) { dimensionType = t; }
    @Override public boolean isClientSide() { return isClientSide; }
    @Override public int getMinY() { return minY; }
    @Override public int getHeight() { return height; }
    @Override public RandomSource getRandom() { return random; }
    @Override public @Nullable MinecraftServer getServer() { return null; }
    public DamageSources damageSources() { return damageSources; }
    public RegistryAccess registryAccess() { return RegistryAccess.INSTANCE; }
    /**
     * One recipe manager, built on first use, is shared by every level. Vanilla gets recipes from
     * the server's data-pack-loaded manager.
     */
    private static net.minecraft.world.item.crafting.RecipeManager recipes;
    public net.minecraft.world.item.crafting.RecipeManager recipeAccess() {
        if (recipes == null) recipes = new net.minecraft.world.item.crafting.RecipeManager();
        return recipes;
    }
    public Difficulty getDifficulty() { return Difficulty.NORMAL; }
    /**
     * Inhabited time 0 and moon brightness 1 are fixed here, where vanilla reads the chunk's
     * inhabited time and the moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(getDifficulty(), getDayTime(), 0, 1); }

    // ---- blocks

    public void setFlatLayers(List<BlockState> layers) { flatLayers = layers.toArray(new BlockState[0]); }

    @Override public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        BlockState s = blocks.get(pos);
        return s != null ? s : generated(pos);
    }
    private BlockState generated(BlockPos pos) {
        int i = pos.getY() - minY;
        return flatLayers != null && i < flatLayers.length ? flatLayers[i] : Blocks.AIR.defaultBlockState();
    }

    @Override public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state == generated(pos)) blocks.remove(pos); else blocks.put(pos, state);
        int light = state.getLightEmission();
        if (light > 0) lights.put(pos, light); else lights.remove(pos);
        boolean changed = old.getBlock() != state.getBlock();
        BlockEntity be = blockEntities.get(pos);
        if (be != null && changed) { if (!isClientSide) be.preRemoveSideEffects(pos, old); blockEntities.remove(pos); be.setRemoved(); be = null; }
        if (changed && !isClientSide && this instanceof ServerLevel sl) old.affectNeighborsAfterRemoval(sl, pos, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if (be == null && state.getBlock() instanceof EntityBlock eb && (be = eb.newBlockEntity(pos, state)) != null) {
            be.setLevel(this);
            blockEntities.put(pos, be);
        } else if (be != null) be.setBlockState(state);
        if (!isClientSide) state.onPlace(this, pos, old, (flags & Block.UPDATE_MOVE_BY_PISTON) != 0);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
        return true;
    }
    @Override public boolean removeBlock(BlockPos pos, boolean moving) {
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL | (moving ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }
    @Override public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker, int recursionLeft) {
        BlockState s = getBlockState(pos);
        if (s.isAir()) return false;
        if (drop) Block.dropResources(s, this, pos);
        playSound(null, pos, s.getSoundType().getBreakSound(), SoundSource.BLOCKS, 1, 1);
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    @Override public @Nullable BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }
    /**
     * Empty here, so nothing passes the change on to clients or a renderer as vanilla levels do.
     */
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) {}
    /**
     * Returns just a ChunkPos here, where vanilla returns the LevelChunk.
     */
    public ChunkPos getChunk(int x, int z) { return new ChunkPos(x, z); }

    /**
     * Ticks carry no priority here, and due ones run in the order they were scheduled.
     */
    @Override public void scheduleTick(BlockPos pos, Block block, int delay) { scheduled.add(new Object[]{pos.immutable(), block, gameTime + delay}); }

    /** Runs the due scheduled block ticks; the server level calls it once a tick. */
    public void tickBlocks() {
        if (!(this instanceof ServerLevel sl)) return;
        List<Object[]> due = new ArrayList<>();
        scheduled.removeIf(t -> (long) t[2] <= gameTime && due.add(t));
        for (Object[] t : due) {
            BlockPos p = (BlockPos) t[0];
            BlockState s = getBlockState(p);
            if (s.is((Block) t[1])) s.tick(sl, p, random);
        }
    }

    /** Calls entityInside of every block the entity's box touches. */
    public void checkInsideBlocks(Entity e, InsideBlockEffectApplier effects) {
        AABB b = e.getBoundingBox().deflate(1.0E-5);
        for (BlockPos p : BlockPos.betweenClosed((int) Math.floor(b.minX), (int) Math.floor(b.minY), (int) Math.floor(b.minZ), (int) Math.floor(b.maxX), (int) Math.floor(b.maxY), (int) Math.floor(b.maxZ))) {
            BlockState s = getBlockState(p);
            if (!s.isAir()) s.entityInside(this, p, e, effects, true);
        }
    }

    // ---- redstone

    public void updateNeighborsAt(BlockPos pos, Block source) {
        if (updateDepth > 64) return;
        updateDepth++;
        try {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.relative(d);
                getBlockState(n).handleNeighborChanged(this, n, source, null, false);
            }
        } finally { updateDepth--; }
    }
    public int getDirectSignal(BlockPos pos, Direction dir) { return getBlockState(pos).getDirectSignal(this, pos, dir); }
    public int getDirectSignalTo(BlockPos pos) {
        int m = 0;
        for (Direction d : Direction.values()) m = Math.max(m, getDirectSignal(pos.relative(d), d));
        return m;
    }
    /** Signal the block at pos gives toward dir; a solid conductor passes on the strong power it receives. */
    public int getSignal(BlockPos pos, Direction dir) {
        BlockState s = getBlockState(pos);
        int v = s.getSignal(this, pos, dir);
        return s.isRedstoneConductor(this, pos) ? Math.max(v, getDirectSignalTo(pos)) : v;
    }
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) if (getSignal(pos.relative(d), d) > 0) return true;
        return false;
    }

    // ---- entities

    public boolean addFreshEntity(Entity e) {
        if (e.isRemoved() || entities.contains(e)) return false;
        entities.add(e);
        return true;
    }
    public void removeEntity(Entity e) { entities.remove(e); }
    public @Nullable Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id) && !e.isRemoved()) return e;
        return null;
    }
    public List<? extends Player> players() {
        List<Player> l = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.isRemoved()) l.add(p);
        return l;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> pred) {
        return getEntities(EntityTypeTest.forClass(Entity.class), box, e -> e != except && pred.test(e));
    }
    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> !e.isSpectator()); }
    /** Live entities the test accepts, inside the box (any box when null), matching the predicate. */
    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, @Nullable AABB box, Predicate<? super T> pred) {
        List<T> l = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            T t = test.tryCast(e);
            if (t != null && !e.isRemoved() && (box == null || e.getBoundingBox().intersects(box)) && pred.test(t)) l.add(t);
        }
        return l;
    }
    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> pred) { return getEntities(test, null, pred); }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> c, AABB box, Predicate<? super T> pred) {
        return getEntities(EntityTypeTest.forClass(c), box, pred);
    }
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> c, AABB box) { return getEntitiesOfClass(c, box, e -> !e.isSpectator()); }

    // ---- sounds, particles, events (recorded or ignored)

    @Override public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }
    /**
     * Only the sound event is kept, at most 256 with the oldest dropped. Position, volume, pitch
     * and the excluded entity are ignored, whereas vanilla sends the sound to nearby players.
     */
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (sound == null) return;
        if (sounds.size() >= 256) sounds.remove(0);
        sounds.add(sound);
    }
    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }
    public void broadcastDamageEvent(Entity e, net.minecraft.world.damagesource.DamageSource src) {}

    // ---- time, weather, light

    @Override public long getGameTime() { return gameTime; }
    public void setGameTime(long t) { gameTime = t; }
    /**
     * In the Nether and End this returns the fixed time (18000 or 6000) instead of the stored day
     * time. Vanilla applies fixed time only when working out the sky.
     */
    public long getDayTime() { return dimensionType.fixedTime().orElse(dayTime); }
    public void setDayTime(long t) { dayTime = t; }
    public boolean isRaining() { return raining; }
    public void setRaining(boolean r) { raining = r; }
    public boolean isThundering() { return raining && thundering; }
    public void setThundering(boolean t) { thundering = t; }
    public boolean isRainingAt(BlockPos pos) {
        // There is no biome check, so rain is reported where vanilla would have snow or no
        // precipitation.
        return isRaining() && dimensionType.hasSkyLight() && canSeeSky(pos) && getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY();
    }
    /** Vanilla sky darkening (0 noon .. 11 night), from the sun angle, rain and thunder. */
    public int getSkyDarken() {
        double f = ((getDayTime() % 24000) / 24000.0 - 0.25) % 1.0;
        if (f < 0) f += 1;
        double angle = (f * 2 + (0.5 - Math.cos(f * Math.PI) / 2)) / 3;
        double d2 = 0.5 + 2 * Math.clamp(Math.cos(angle * 2 * Math.PI), -0.25, 0.25);
        // Rain and thunder are either on or off, not gradual levels as in vanilla. At dayTime 6000
        // the result is 0 in clear weather, 3 in rain (11 times 5/16) and 5 in a thunderstorm (11
        // times 135/256).
        double rain = 1 - (raining ? 5 : 0) / 16.0, thunder = 1 - (isThundering() ? 5 : 0) / 16.0;
        return (int) ((1 - d2 * rain * thunder) * 11);
    }
    public boolean isBrightOutside() { return !dimensionType.hasFixedTime() && getSkyDarken() < 4; }
    public boolean isDarkOutside() { return !dimensionType.hasFixedTime() && getSkyDarken() >= 4; }

    /** Block light: the strongest light source (torch 14, lantern 15...) minus the Manhattan distance. */
    private int blockLight(BlockPos pos) {
        int m = 0;
        for (Map.Entry<BlockPos, Integer> e : lights.entrySet()) {
            BlockPos p = e.getKey();
            m = Math.max(m, e.getValue() - Math.abs(p.getX() - pos.getX()) - Math.abs(p.getY() - pos.getY()) - Math.abs(p.getZ() - pos.getZ()));
        }
        return m;
    }
    /** Sky light 15 under open sky (less the sky darkening), else 0; the brighter of it and block light. */
    @Override public int getMaxLocalRawBrightness(BlockPos pos) {
        // Sky light is all or nothing here, with no spreading under overhangs as in vanilla.
        int sky = dimensionType.hasSkyLight() && canSeeSky(pos) ? 15 - getSkyDarken() : 0;
        return Math.max(blockLight(pos), sky);
    }
}
