// Stand-in for the host (Minecraft/Fabric), not the host: registers attachment types by id.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import java.util.*;
import java.util.function.Consumer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    static final Map<Identifier, AttachmentType<?>> TYPES = new LinkedHashMap<>();

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> consumer) {
        Builder<A> b = new Builder<>();
        consumer.accept(b);
        AttachmentType<A> t = new AttachmentType<>(id, b.codec, b.copyOnDeath, b.syncCodec, b.syncPredicate);
        if (TYPES.putIfAbsent(id, t) != null) throw new IllegalArgumentException("Duplicate attachment " + id);
        return t;
    }

    public static final class Builder<A> {
        Codec<A> codec;
        boolean copyOnDeath;
        StreamCodec<? super RegistryFriendlyByteBuf, A> syncCodec;
        AttachmentSyncPredicate syncPredicate;

        public Builder<A> persistent(Codec<A> codec) { this.codec = codec; return this; }

        public Builder<A> copyOnDeath() { copyOnDeath = true; return this; }

        public Builder<A> syncWith(StreamCodec<? super RegistryFriendlyByteBuf, A> codec, AttachmentSyncPredicate predicate) {
            syncCodec = codec;
            syncPredicate = predicate;
            return this;
        }
    }
}
