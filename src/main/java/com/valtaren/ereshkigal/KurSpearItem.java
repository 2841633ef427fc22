/*
 * A spear item whose right click summons the Kur army and whose hits may rip a soul from the
 * target. use() hands summoning to KurArmy.summon and turns its result code into a cooldown or an
 * overlay message; postHurtEnemy rolls a chance after each hit by a player.
 */
package com.valtaren.ereshkigal;

import com.valtaren.L;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class KurSpearItem extends Item {
	/**
	 * Checked as nextFloat() < 0.10, so about one qualifying hit in ten rips a soul.
	 */
	public static final float PLAYER_RIP_CHANCE = 0.10f;

	public KurSpearItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		// Sneaking falls back to the default item use instead of summoning.
		if (player.isShiftKeyDown())
			return super.use(level, player, hand);
		if (player instanceof ServerPlayer sp) {
			ItemStack stack = player.getItemInHand(hand);
			int r = KurArmy.summon(sp);
			// Only a positive result starts the cooldown; -2, 0 and any other value each show
			// their own overlay message instead.
			if (r > 0)
				sp.getCooldowns().addCooldown(stack, KurArmy.COOLDOWN);
			else if (r == -2)
				sp.sendOverlayMessage(Component.literal(L.t("§8В Куре мёртвые слушают только владычицу")));
			else if (r == 0)
				sp.sendOverlayMessage(Component.literal(L.t("§8Твоя армия мёртвых уже в сборе - больше земля не отдаст")));
			else
				sp.sendOverlayMessage(Component.literal(L.t("§8Здесь мёртвым негде подняться")));
		}
		// Returns SUCCESS on both client and server, even when summoning was refused.
		return InteractionResult.SUCCESS;
	}

	@Override
	public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		super.postHurtEnemy(stack, target, attacker);
		// Only player attackers on a server level, and only targets still alive after the hit,
		// qualify; the player is passed as both of the last two arguments.
		if (attacker instanceof ServerPlayer p && target.isAlive()
				&& target.level() instanceof ServerLevel sl
				&& p.getRandom().nextFloat() < PLAYER_RIP_CHANCE) {
			Souls.rip(sl, target, p, p);
		}
	}
}
