/*
 * Network payload carrying a camera shake request: strength as a float, duration in ticks as a
 * variable-length int, and a heartbeat flag. CODEC writes and reads the three fields in that
 * order, and TYPE tags the packet as valtaren:shake.
 */
package com.valtaren.planet;

import com.valtaren.ValtaRen;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Тряска камеры игрока (сила в градусах, длительность в тиках, стук сердца). */
public record ShakePayload(float strength, int ticks, boolean heartbeat) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ShakePayload> TYPE = new CustomPacketPayload.Type<>(ValtaRen.id("shake"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ShakePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.FLOAT, ShakePayload::strength,
            ByteBufCodecs.VAR_INT, ShakePayload::ticks,
            ByteBufCodecs.BOOL, ShakePayload::heartbeat,
            ShakePayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
