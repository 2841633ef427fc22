// Stand-in for the host (Minecraft/Fabric), not the host: an object with synced data (entities).
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    default void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {}
}
