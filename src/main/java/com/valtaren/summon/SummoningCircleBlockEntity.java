package com.valtaren.summon;

import com.valtaren.ValtaRen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Предметы, положенные на круг призыва (парят над ним на клиенте). */
public class SummoningCircleBlockEntity extends BlockEntity {

    private final List<ItemStack> items = new ArrayList<>();

    public SummoningCircleBlockEntity(BlockPos pos, BlockState state) {
        super(ValtaRen.SUMMONING_CIRCLE_BE, pos, state);
    }

    public List<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void saveAdditional(ValueOutput out) {
        super.saveAdditional(out);
        out.store("Items", ItemStack.CODEC.listOf(), items);
    }

    @Override
    protected void loadAdditional(ValueInput in) {
        super.loadAdditional(in);
        items.clear();
        in.read("Items", ItemStack.CODEC.listOf()).ifPresent(items::addAll);
    }
}
