// Stand-in for the host (Minecraft/Fabric), not the host: memories of a brain-driven mob; only the registered memory kinds are kept (others read as null).
package net.minecraft.world.entity.ai;

import java.util.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import org.jspecify.annotations.Nullable;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Optional<?>> memories = new HashMap<>();
    public Brain() {}
    public Brain(Collection<? extends MemoryModuleType<?>> modules) { for (MemoryModuleType<?> m : modules) memories.put(m, Optional.empty()); }
    @SuppressWarnings("unchecked")
    public <U> @Nullable Optional<U> getMemoryInternal(MemoryModuleType<U> type) { return (Optional<U>) memories.get(type); }
    /**
     * Empty collections are stored here; Minecraft's Brain erases the memory instead.
     */
    public <U> void setMemory(MemoryModuleType<U> type, @Nullable U value) { if (memories.containsKey(type)) memories.put(type, Optional.ofNullable(value)); }
    public <U> void eraseMemory(MemoryModuleType<U> type) { setMemory(type, null); }
}
