// Stand-in for Ponder (Create 6): makes block selections.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;

/**
 * Ponder's version also selects layers, columns and the whole scene; here only boxes are made.
 */
public final class SelectionUtil {
    /** The box between the two corners, both included. */
    public Selection fromTo(int x1, int y1, int z1, int x2, int y2, int z2) {
        Selection s = new Selection();
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                    s.positions.add(new BlockPos(x, y, z));
        return s;
    }

    public Selection fromTo(BlockPos a, BlockPos b) { return fromTo(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ()); }

    public Selection position(BlockPos pos) { return fromTo(pos, pos); }

    public Selection position(int x, int y, int z) { return fromTo(x, y, z, x, y, z); }
}
