// Stand-in for the host (Minecraft/Fabric), not the host: synced entity values by accessor id; a set() tells the holder and marks the value dirty.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final SyncedDataHolder holder;
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(SyncedDataHolder holder, Map<Integer, Object> values) { this.holder = holder; this.values = values; }

    /** A new accessor id for the class: ids continue after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> c, EntityDataSerializer<T> s) {
        int id = NEXT_ID.getOrDefault(c, -1);
        if (id < 0) {
            id = 0;
            for (Class<?> p = c.getSuperclass(); p != null; p = p.getSuperclass()) if (NEXT_ID.containsKey(p)) { id = NEXT_ID.get(p); break; }
        }
        // No upper bound on ids, unlike Minecraft, which rejects ids above 254.
        NEXT_ID.put(c, id + 1);
        return s.createAccessor(id);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> a) {
        if (!values.containsKey(a.id())) throw new IllegalArgumentException("No data item for id " + a.id());
        return (T) values.get(a.id());
    }
    public <T> void set(EntityDataAccessor<T> a, T v) { set(a, v, false); }
    public <T> void set(EntityDataAccessor<T> a, T v, boolean force) {
        Object old = get(a);
        if (force || !java.util.Objects.equals(old, v)) {
            values.put(a.id(), a.serializer().copy(v));
            dirty = true;
            holder.onSyncedDataUpdated(a);
        }
    }
    public boolean has(EntityDataAccessor<?> a) { return values.containsKey(a.id()); }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(SyncedDataHolder holder) { this.holder = holder; }
        public <T> Builder define(EntityDataAccessor<T> a, T v) {
            if (values.containsKey(a.id())) throw new IllegalArgumentException("Duplicate id value for " + a.id() + "!");
            values.put(a.id(), v);
            return this;
        }
        /**
         * Ids left undefined are not detected; Minecraft's builder throws when any id of the class
         * is missing.
         */
        public SynchedEntityData build() { return new SynchedEntityData(holder, values); }
    }
}
