package de.fenberia.smoke;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Helpers for building rotated block shapes from pixel boxes. */
public final class SmokeShapes {

    private SmokeShapes() {
    }

    /** Number of 90-degree Y-axis steps for a FACING: EAST 1, SOUTH 2, WEST 3, anything else 0. */
    public static int ySteps(Direction facing) {
        // NORTH is the unrotated orientation; UP and DOWN also get no Y turn.
        return switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            default -> 0;
        };
    }

    /**
     * Builds a shape from {@code {minX,minY,minZ,maxX,maxY,maxZ}} boxes in pixels, each turned by
     * {@code xSteps} about the X axis and {@code ySteps} about the Y axis, unioned and optimized.
     */
    public static VoxelShape rotated(int xSteps, int ySteps, double[]... boxes) {
        VoxelShape out = Shapes.empty();
        for (double[] b : boxes) {
            double[] a = turn(b[0], b[1], b[2], xSteps, ySteps);
            double[] c = turn(b[3], b[4], b[5], xSteps, ySteps);
            // Min/max are needed because turning can swap which corner holds the smaller
            // coordinate.
            out = Shapes.or(out, Block.box(
                Math.min(a[0], c[0]), Math.min(a[1], c[1]), Math.min(a[2], c[2]),
                Math.max(a[0], c[0]), Math.max(a[1], c[1]), Math.max(a[2], c[2])));
        }
        // Merges the unioned boxes into a simpler shape.
        return out.optimize();
    }

    /** Turns one corner in local pixels ({@code 0..16}): {@code xSteps} quarter turns about the X axis,
     * then {@code ySteps} quarter turns about the Y axis. */
    private static double[] turn(double x, double y, double z, int xSteps, int ySteps) {
        // "& 3" wraps the step count, so -1 acts as 3 and 4 acts as 0.
        for (int i = 0; i < (xSteps & 3); i++) {
            // One X step maps (y, z) to (z, 16 - y); e.g. y 0, z 0 becomes y 0, z 16.
            double ny = z, nz = 16 - y;
            y = ny;
            z = nz;
        }
        // E.g. one Y step turns corner x 0, z 0 into x 16, z 0.
        for (int i = 0; i < (ySteps & 3); i++) {
            // Y axis: x' = 16 - z, z' = x (per step).
            double nx = 16 - z, nz = x;
            x = nx;
            z = nz;
        }
        return new double[]{x, y, z};
    }
}
