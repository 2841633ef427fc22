// Stand-in for the host (Minecraft/Fabric), not the host: per-object attachments (entities, levels); persistent ones saved with their codec.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.*;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public interface AttachmentTarget {
    Map<Object, Map<AttachmentType<?>, Object>> DATA = new WeakHashMap<>();
    private Map<AttachmentType<?>, Object> fabric$map() { return DATA.computeIfAbsent(this, k -> new HashMap<>()); }
    default <A> @Nullable A getAttached(AttachmentType<A> type) { return (A) fabric$map().get(type); }
    default <A> @Nullable A setAttached(AttachmentType<A> type, @Nullable A value) {
        return (A) (value == null ? fabric$map().remove(type) : fabric$map().put(type, value));
    }
    static void save(Object target, ValueOutput out) {
        Map<AttachmentType<?>, Object> m = DATA.get(target);
        if (m != null) m.forEach((t, v) -> { if (t.isPersistent()) out.store("fabric:" + t.identifier(), (com.mojang.serialization.Codec) t.persistenceCodec(), v); });
    }
    static void load(AttachmentTarget target, ValueInput in) {
        for (AttachmentType t : AttachmentRegistry.TYPES.values())
            if (t.isPersistent()) in.read("fabric:" + t.identifier(), t.persistenceCodec()).ifPresent(v -> target.setAttached(t, v));
    }
    /**
     * This copies the same objects, unencoded, and never checks syncPredicate; Fabric encodes
     * synced values with the sync codec and sends them only to players the predicate accepts.
     */
    static void sync(AttachmentTarget from, AttachmentTarget to) { // synced ones, as the client's copy receives them
        for (AttachmentType t : AttachmentRegistry.TYPES.values()) if (t.syncCodec() != null) to.setAttached(t, from.getAttached(t));
    }
    static void copy(AttachmentTarget from, AttachmentTarget to, boolean alive) {
        Map<AttachmentType<?>, Object> m = DATA.get(from);
        if (m != null) m.forEach((t, v) -> { if (alive || t.copyOnDeath()) to.setAttached((AttachmentType) t, v); });
    }
}
