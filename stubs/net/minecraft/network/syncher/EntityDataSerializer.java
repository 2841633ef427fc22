// Stand-in for the host (Minecraft/Fabric), not the host: how a synced value is copied/sent.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    default T copy(T v) { return v; }
    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
