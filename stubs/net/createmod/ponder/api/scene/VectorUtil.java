// Stand-in for Ponder (Create 6): points on blocks.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class VectorUtil {
    public Vec3 centerOf(BlockPos pos) { return Vec3.atCenterOf(pos); }

    public Vec3 topOf(BlockPos pos) { return blockSurface(pos, Direction.UP); }

    /** The centre of the given face. */
    public Vec3 blockSurface(BlockPos pos, Direction face) {
        return centerOf(pos).add(face.getStepX() * .5, face.getStepY() * .5, face.getStepZ() * .5);
    }
}
