package com.valtaren.ereshkigal;

import com.valtaren.ValtaRen;
import com.valtaren.L;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * §dРезец Скульптора§r — превращает столб из двух блоков глины в сосуд Эрешкигаль.
 * Каждый сосуд стоит одну единицу прочности.
 */
public class SculptorChiselItem extends Item {

    public SculptorChiselItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.getLevel();
        BlockPos pos = ctx.getClickedPos();
        // Any block other than clay passes the click on untouched.
        if (!level.getBlockState(pos).is(Blocks.CLAY)) return InteractionResult.PASS;
        // Столб = два блока глины друг над другом; находим нижний.
        BlockPos bottom = level.getBlockState(pos.below()).is(Blocks.CLAY) ? pos.below()
                : level.getBlockState(pos.above()).is(Blocks.CLAY) ? pos : null;
        // Either block of the pillar may be clicked. If there is clay both below and above, the
        // block below wins and the clicked block counts as the top.
        if (bottom == null) {
            if (ctx.getPlayer() instanceof ServerPlayer sp) sp.sendOverlayMessage(Component.literal(
                    L.t("§7Для сосуда нужен столб из двух блоков глины")));
            // The hint still consumes the click, so nothing else handles it.
            return InteractionResult.SUCCESS;
        }
        // Only the server changes the world. The client, or a user who is not a ServerPlayer, just
        // returns SUCCESS.
        if (level instanceof ServerLevel sl && ctx.getPlayer() instanceof ServerPlayer sp) {
            EreshkigalEntity vessel = ValtaRen.ERESHKIGAL.create(sl, EntitySpawnReason.TRIGGERED);
            // Failing here leaves the clay and the chisel's durability untouched.
            if (vessel == null) return InteractionResult.FAIL;
            // Сначала разламываем глину, потом встаёт сосуд — в ту же точку.
            level.setBlock(bottom, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(bottom.above(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            // Turning the player's yaw by 180 degrees points the vessel back at the player.
            float yaw = sp.getYRot() + 180f; // лицом к игроку
            // Centred on the bottom block (x + 0.5, z + 0.5), standing at its floor.
            vessel.snapTo(bottom.getX() + 0.5, bottom.getY(), bottom.getZ() + 0.5, yaw, 0f);
            vessel.setYHeadRot(yaw);
            vessel.yBodyRot = yaw;
            // The vessel is set up fully before it is added to the world.
            vessel.makeVessel(sp);
            sl.addFreshEntity(vessel);
            sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.CLAY.defaultBlockState()),
                    bottom.getX() + 0.5, bottom.getY() + 1.0, bottom.getZ() + 0.5, 80, 0.4, 0.8, 0.4, 0.1);
            sl.playSound(null, bottom, SoundEvents.MUD_BRICKS_PLACE, SoundSource.BLOCKS, 1.2f, 0.7f);
            sl.playSound(null, bottom, SoundEvents.BRUSH_GENERIC, SoundSource.BLOCKS, 1.0f, 0.6f);
            ctx.getItemInHand().hurtAndBreak(1, sp, ctx.getHand());
        }
        return InteractionResult.SUCCESS;
    }
}
