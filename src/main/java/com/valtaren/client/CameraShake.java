package com.valtaren.client;

import com.valtaren.planet.ShakePayload;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Client-side camera shake. The server sends a {@link ShakePayload}; here we twist the
 * local player's view for a few ticks.
 *
 * A shake composes with mouse-look: each tick we undo last tick's offset and apply a
 * fresh random one, so the camera never drifts away from the real aim point.
 */
public final class CameraShake {
    private CameraShake() {}

    /**
     * All state is static, so only one shake runs at a time for the local player.
     */
    private static final RandomSource RANDOM = RandomSource.create();
    private static float strength, offYaw, offPitch;
    private static int ticks, total;

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(ShakePayload.TYPE, (payload, ctx) -> {
            start(payload.strength(), payload.ticks());
            // optional low warden heartbeat alongside the shake
            LocalPlayer p = ctx.player();
            if (payload.heartbeat() && p != null) {
                p.playSound(SoundEvents.WARDEN_HEARTBEAT, 1.0f, 0.8f);
            }
        });
        ClientTickEvents.END_CLIENT_TICK.register(CameraShake::tick);
    }

    /** Stronger or longer shakes take precedence; they never stack on top of each other. */
    public static void start(float s, int t) {
        // Shakes are compared by strength × ticks. For example, 2.0 × 10 = 20 replaces a running
        // 1.0 × 15 = 15, and a tie also replaces. When idle the product is 0, so any new shake
        // starts.
        if (s * t >= strength * ticks) {
            strength = s;
            ticks = t;
            // Floored at 1 so the fade at the division below never divides by zero when a shake of
            // 0 ticks arrives.
            total = Math.max(1, t);
        }
    }

    private static void tick(Minecraft mc) {
        LocalPlayer p = mc.player;
        // With no player (e.g. between worlds) the shake is dropped. Nothing is undone, so the
        // offsets are just zeroed.
        if (p == null) {
            ticks = 0;
            offYaw = offPitch = 0;
            return;
        }
        // undo last tick's offset so real mouse-look is preserved
        p.setYRot(p.getYRot() - offYaw);
        p.setXRot(Mth.clamp(p.getXRot() - offPitch, -90, 90));
        offYaw = offPitch = 0;
        if (ticks <= 0) return;

        // With strength 4 and total 8, the amplitude is 4 on the first tick and 0.5 on the last.
        float s = strength * ticks / total; // linear fade-out
        offYaw = (RANDOM.nextFloat() - 0.5f) * 2f * s;
        offPitch = (RANDOM.nextFloat() - 0.5f) * 2f * s;
        p.setYRot(p.getYRot() + offYaw);
        p.setXRot(Mth.clamp(p.getXRot() + offPitch, -90, 90));
        ticks--;
        // Strength goes back to 0 so the next start() compares against an idle shake.
        if (ticks == 0) strength = 0;
    }
}
