// Stand-in for the host (Minecraft/Fabric), not the host: an entity with an owner.
package net.minecraft.world.entity;

import org.jspecify.annotations.Nullable;

public interface OwnableEntity { @Nullable LivingEntity getOwner(); }
