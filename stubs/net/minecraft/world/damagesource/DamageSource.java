// Stand-in for the host (Minecraft/Fabric), not the host: a damage event's type and the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.jspecify.annotations.Nullable;

public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final @Nullable Entity causingEntity, directEntity;

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.key = key; this.directEntity = directEntity; this.causingEntity = causingEntity;
    }
    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity entity) { this(key, entity, entity); }
    public DamageSource(ResourceKey<DamageType> key) { this(key, null, null); }

    public @Nullable Entity getEntity() { return causingEntity; }
    public @Nullable Entity getDirectEntity() { return directEntity; }
    /**
     * Looks the key up in DamageTypes.VALUES, so a key not listed there yields null, while
     * Minecraft's source holds its type directly as a registry holder.
     */
    public DamageType type() { return DamageTypes.VALUES.get(key); }
    public String getMsgId() { return type().msgId(); }
    public boolean is(ResourceKey<DamageType> k) { return key.equals(k); }
    public boolean is(TagKey<DamageType> tag) { return tag.contains(key); }
    public boolean isCreativePlayer() { return causingEntity instanceof Player p && p.isCreative(); }
    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
