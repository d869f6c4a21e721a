/*
 * Exercises HullShape on stone placed through the base class. scan grows from a start box to the
 * whole connected hull, hashes it and stops at a block-count or volume limit. fillCavities fills
 * enclosed air, and build turns a scan into a shape whose field and normals are then sampled.
 */
package de.fenberia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class HullShapeTest extends WorldTest {

    /** Fills a box of blocks, hollow or solid. */
    private void box(int x0, int y0, int z0, int x1, int y1, int z1, boolean hollow) {
        // Corners are inclusive, so (0, 64, 0) to (9, 64, 0) sets ten blocks.
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            boolean wall = x == x0 || x == x1 || y == y0 || y == y1 || z == z0 || z == z1;
            if (wall || !hollow) set(new BlockPos(x, y, z), Blocks.STONE.defaultBlockState());
        }
    }

    @Test
    void scanGrowsToTheWholeHullAndLimitsItsSize() {
        box(0, 64, 0, 9, 64, 0, false);
        // The start box covers only x 0 to 2, yet all ten blocks of the row are found.
        HullShape.Scan grown = HullShape.scan(level, new AABB(0, 64, 0, 3, 65, 1), 1000, 100_000);
        assertEquals(10, grown.count());
        assertFalse(grown.tooBig());
        HullShape.Scan wider = HullShape.scan(level, new AABB(-6, 60, -5, 15, 70, 5), 1000, 100_000);
        assertEquals(grown.hash(), wider.hash(), "the hash does not depend on where the scan starts");
        set(new BlockPos(5, 65, 0), Blocks.STONE.defaultBlockState());
        assertNotEquals(grown.hash(), HullShape.scan(level, new AABB(0, 64, 0, 3, 65, 1), 1000, 100_000).hash());

        // With a limit of 5 blocks, the scan stops at 6, one past the limit, and marks itself too
        // big.
        HullShape.Scan byCount = HullShape.scan(level, new AABB(0, 64, 0, 10, 66, 1), 5, 100_000);
        assertTrue(byCount.tooBig());
        assertEquals(6, byCount.count());
        // A volume limit of 10 ends the scan before any block is counted.
        HullShape.Scan byVolume = HullShape.scan(level, new AABB(0, 64, 0, 10, 66, 1), 1000, 10);
        assertTrue(byVolume.tooBig());
        assertEquals(0, byVolume.count());
        // A scan marked too big builds no shape.
        assertNull(HullShape.build(byCount, 1, 1, 1, 3_000_000));
    }

    @Test
    void barrierLightsCountAsAir() {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("schildgenerator", "barrier_light");
        // The block is registered only when absent, so a later run against the same registry does
        // not register the id twice.
        if (!BuiltInRegistries.BLOCK.containsKey(id)) Registry.register(BuiltInRegistries.BLOCK, id, new Block(Block.Properties.of()));
        box(0, 64, 0, 2, 64, 0, false);
        set(new BlockPos(1, 65, 0), BuiltInRegistries.BLOCK.get(id).defaultBlockState());
        // The block above the row is skipped, leaving only the three stones.
        assertEquals(3, HullShape.scan(level, new AABB(0, 64, 0, 3, 66, 1), 1000, 100_000).count());
    }

    @Test
    void cavitiesAreFilled() {
        box(0, 64, 0, 6, 70, 6, true);
        HullShape.Scan scan = HullShape.scan(level, new AABB(0, 64, 0, 7, 71, 7), 1000, 100_000);
        // The 7×7×7 shell without its 5×5×5 air core is 343 − 125 = 218 blocks; filling the core
        // gives all 343.
        assertEquals(7 * 7 * 7 - 5 * 5 * 5, scan.count());
        assertEquals(7 * 7 * 7, HullShape.fillCavities(scan).cardinality());
    }

    @Test
    void builtShapeHasAnOutsideSurface() {
        box(0, 64, 0, 4, 66, 4, false);
        HullShape shape = HullShape.build(HullShape.scan(level, new AABB(0, 64, 0, 5, 67, 5), 1000, 100_000), 1.0, 1.0, 1, 3_000_000);
        assertNotNull(shape);
        // A solid 5 by 3 by 5 box is 75 blocks.
        assertEquals(75, shape.blocks);
        assertTrue(shape.sample(2.5, 90, 2.5) > shape.sample(2.5, 80, 2.5), "the field grows outside the grid");
        Vec3 up = shape.normal(new Vec3(2.5, 68, 2.5));
        assertTrue(up.y > 0.9, up.toString());
        // Points above the top and west of the box give normals pointing up and toward negative x.
        assertTrue(shape.normal(new Vec3(-1.5, 65.5, 2.5)).x < -0.9);
    }
}
