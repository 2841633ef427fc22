package com.valtaren;

import com.valtaren.entity.ValtaRenEntity;
import com.valtaren.menu.ProteaMenus;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;

/**
 * Command Book interactions (server-only logic, Fabric API events).
 *  - Left-click (attack): mark target.
 *  - Right-click (use on entity): same.
 *  - Owner takes damage: propagate attacker to all owned protea (defend mode).
 */
public final class ProteaEvents {
    private ProteaEvents() {}
    /** Debug: fast mode. OFF by default. */
    public static boolean fastMode = false;
    /** Debug: master AI switch. ON by default. */
    public static boolean aiEnabled = true;

    public static void register() {
        // Left-click attack
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            // Marking runs only on the server and only for a real player. The client-side call
            // falls straight through to PASS.
            if (!level.isClientSide() && player instanceof ServerPlayer sp) {
                if (player.getItemInHand(hand).is(com.valtaren.ValtaRen.COMMAND_BOOK)
                        && !(entity instanceof ValtaRenEntity)) {
                    ProteaMenus.markTarget(sp, entity);
                }
            }
            return InteractionResult.PASS; // don't cancel actual attack
        });

        // Right-click interaction on entity
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> {
            // The book check runs on both sides, so the client also returns SUCCESS and consumes
            // the click. The mark itself is still set only on the server.
            if (player.getItemInHand(hand).is(com.valtaren.ValtaRen.COMMAND_BOOK)
                    && !(entity instanceof ValtaRenEntity)) {
                if (!level.isClientSide() && player instanceof ServerPlayer sp) {
                    ProteaMenus.markTarget(sp, entity);
                }
                // A non-PASS result ends the interaction here, so the entity's own right-click
                // behaviour does not also run.
                return InteractionResult.SUCCESS;
            }
            return InteractionResult.PASS;
        });

        // Owner defense: when owner takes damage, tell all their protea
        ServerLivingEntityEvents.AFTER_DAMAGE.register((entity, source, baseDamage, damage, blocked) -> {
            if (entity instanceof ServerPlayer owner) {
                // Only damage with a living causing entity alerts the protea. Source-less damage
                // such as falling or fire is ignored.
                if (source.getEntity() instanceof LivingEntity attacker) {
                    for (ValtaRenEntity p : ProteaMenus.ownedProteas(owner)) {
                        p.onOwnerAttacked(owner, attacker);
                    }
                }
            }
        });

        // Expire old marks
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Marks are checked every 10 ticks (half a second at 20 ticks per second), not on
            // every tick.
            if (server.getTickCount() % 10 == 0) ProteaMenus.tickMarks(server);
        });
    }
}
