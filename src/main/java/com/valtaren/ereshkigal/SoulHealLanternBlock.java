/*
 * A lantern block that stores a fixed integer power, set once at construction and read through
 * power().
 */
package com.valtaren.ereshkigal;

import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** §dФонарь исцеления души§r — фонарь с заданной силой исцеления. */
public class SoulHealLanternBlock extends LanternBlock {

    private final int power;

    public SoulHealLanternBlock(net.minecraft.world.level.block.state.BlockBehaviour.Properties props, int power) {
        super(props);
        this.power = power;
    }

    /**
     * Returns the power passed to the constructor; it never changes afterwards.
     */
    public int power() {
        return power;
    }
}
