package com.valtaren.ereshkigal.kur;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

import static com.valtaren.ereshkigal.kur.KurRealm.*;

/** Строит зал Кура по геометрии KurRealm: пол, стены, свод, зиккурат с троном, семь врат, хижины, клетки. */
final class KurBuilder {
    private KurBuilder() {}

    private static final int FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE; // клиентам, без обновления форм соседей
    private static final BlockState STONE = Blocks.POLISHED_BLACKSTONE.defaultBlockState();
    private static final BlockState AIR = Blocks.AIR.defaultBlockState();
    private static final BlockState LIGHT = Blocks.SOUL_LANTERN.defaultBlockState();

    static void build(ServerLevel kur) {
        // пол, свод и стены (измерение пустое - внутри и так воздух)
        for (int x = MIN; x <= MAX; x++) for (int z = MIN; z <= MAX; z++) {
            boolean wall = x == MIN || x == MAX || z == MIN || z == MAX;
            // Edge columns are filled on every layer. Inner columns step from FLOOR straight to
            // CEIL, getting only floor and roof. This needs CEIL greater than FLOOR, since a zero
            // step would never end.
            for (int y = FLOOR; y <= CEIL; y += wall ? 1 : CEIL - FLOOR) set(kur, x, y, z, STONE);
        }
        // светильники под сводом
        for (int x = MIN + 10; x < MAX; x += 12) for (int z = MIN + 10; z < MAX; z += 12)
            set(kur, x, CEIL - 1, z, LIGHT);
        // зиккурат: ступени по одному блоку, верх - y TOP-1, стоят на TOP
        int[] half = {12, 10, 7, 6, 5, 4};
        // Layer k sits at FLOOR + 1 + k. The layers run from 25 by 25 at the bottom down to 9 by 9
        // at FLOOR + 6.
        for (int k = 0; k < half.length; k++)
            for (int x = -half[k]; x <= half[k]; x++) for (int z = -half[k]; z <= half[k]; z++)
                set(kur, x, FLOOR + 1 + k, z, STONE);
        // трон: сиденье-полублок и спинка
        set(kur, THRONE.getX(), TOP, THRONE.getZ(),
                Blocks.POLISHED_BLACKSTONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM));
        // The backrest is 3 wide and 4 high, one block behind the seat.
        for (int x = -1; x <= 1; x++) for (int y = TOP; y <= TOP + 3; y++) set(kur, x, y, THRONE.getZ() - 1, STONE);
        set(kur, 0, TOP + 4, THRONE.getZ() - 1, LIGHT);
        kur.setBlock(ALTAR, altarState(), FLAGS);
        // колонна врат свободна: её открывает KurRealm.setGate
        for (int h = 0; h <= 2; h++) kur.setBlock(GATE.above(h), AIR, FLAGS);
        // семь врат на пути от входа к трону
        for (int gz : GATES_Z) {
            // Each gate has pillars at x = -3 and 3 with a lintel at FLOOR + 6. That leaves an
            // opening 5 wide and 5 high.
            for (int y = FLOOR + 1; y <= FLOOR + 6; y++) { set(kur, -3, y, gz, STONE); set(kur, 3, y, gz, STONE); }
            for (int x = -2; x <= 2; x++) set(kur, x, FLOOR + 6, gz, STONE);
            set(kur, 0, FLOOR + 5, gz, LIGHT);
        }
        // хижины: стены вокруг клетки, проём к центру, крыша
        for (int[] h : HOUSES) {
            // The door faces z = 0: huts at positive z open on their -z side. The door is one
            // block wide and two high.
            int door = h[1] > 0 ? -3 : 3;
            for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) {
                boolean edge = Math.abs(dx) == 3 || Math.abs(dz) == 3;
                // Walls are placed only on the ring where dx or dz is 3. The roof at FLOOR + 6
                // covers the whole 7 by 7.
                if (edge) for (int y = FLOOR + 1; y <= FLOOR + 5; y++)
                    set(kur, h[0] + dx, y, h[1] + dz, dz == door && dx == 0 && y <= FLOOR + 2 ? AIR : STONE);
                set(kur, h[0] + dx, FLOOR + 6, h[1] + dz, STONE);
            }
        }
        // клетки - последними, поверх всего
        for (BlockPos c : CAGES) buildCage(kur, c, true);
        kur.setBlock(MARK, Blocks.CRYING_OBSIDIAN.defaultBlockState(), FLAGS);
    }

    private static void set(ServerLevel kur, int x, int y, int z, BlockState s) {
        kur.setBlock(new BlockPos(x, y, z), s, FLAGS);
    }
}
