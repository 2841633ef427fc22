// Stand-in for the host (Minecraft/Fabric), not the host: an entity kind: factory, category, size, and its registered id.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import org.jspecify.annotations.Nullable;

public class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> { @Nullable T create(EntityType<T> type, Level level); }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune, String descriptionId) {
        this.factory = factory; this.category = category; this.dimensions = dimensions;
        this.fireImmune = fireImmune; this.descriptionId = descriptionId;
    }

    public @Nullable T create(Level level, EntitySpawnReason reason) {
        T e = factory.create(this, level);
        if (e != null) e.spawnReason = reason;
        return e;
    }

    /** Creates the entity at the block (bottom centre) and adds it to the level. */
    public @Nullable T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T e = create(level, reason);
        if (e == null) return null;
        // Places the mob and runs finalizeSpawn but plays no sound, whereas the game's spawn also
        // plays a mob's ambient sound after finalizing it.
        e.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360.0F, 0.0F);
        if (e instanceof Mob m) {
            m.yBodyRot = m.yHeadRot = m.getYRot();
            m.finalizeSpawn(level, level.getCurrentDifficultyAt(pos), reason, null);
        }
        // Adds only this entity, whereas the game's spawn adds the entity together with its
        // passengers.
        level.addFreshEntity(e);
        return e;
    }

    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
    public float getWidth() { return dimensions.width(); }
    public float getHeight() { return dimensions.height(); }
    public boolean fireImmune() { return fireImmune; }
    public String getDescriptionId() { return descriptionId; }
    public Component getDescription() { return Component.translatable(descriptionId); }
    public boolean is(TagKey<EntityType<?>> tag) { Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this); return id != null && tag.contains(id); }
    public static Identifier getKey(EntityType<?> type) { return BuiltInRegistries.ENTITY_TYPE.getKey(type); }

    @SuppressWarnings("unchecked")
    @Override public @Nullable T tryCast(Entity e) { return e.getType() == this ? (T) e : null; }
    @Override public Class<? extends Entity> getBaseClass() { return Entity.class; }
    @Override public String toString() { Identifier id = getKey(this); return id == null ? descriptionId : id.toString(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;
        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }
        public Builder<T> sized(float w, float h) { dimensions = EntityDimensions.scalable(w, h); return this; }
        public Builder<T> eyeHeight(float e) { dimensions = dimensions.withEyeHeight(e); return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }
        /**
         * Does nothing in this stub, so the type is still saved, whereas in the game noSave marks
         * the type so that its entities are left out of saved chunks.
         */
        public Builder<T> noSave() { return this; }
        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            Identifier id = key.identifier();
            return new EntityType<>(factory, category, dimensions, fireImmune, "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.'));
        }
    }
}
