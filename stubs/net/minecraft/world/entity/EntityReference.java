// Stand-in for the host (Minecraft/Fabric), not the host: a reference to an entity by UUID.
package net.minecraft.world.entity;

import java.util.UUID;

public final class EntityReference<E extends Entity> {
    private final UUID uuid;
    public EntityReference(UUID uuid) { this.uuid = uuid; }
    public static <E extends Entity> EntityReference<E> of(E e) { return new EntityReference<>(e.getUUID()); }
    public UUID getUUID() { return uuid; }
    public boolean matches(Entity e) { return uuid.equals(e.getUUID()); }
}
