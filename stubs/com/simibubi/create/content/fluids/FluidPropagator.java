// Stand-in for Create 6: pipe network helpers.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public final class FluidPropagator {
    private FluidPropagator() {}

    /** The pipe behaviour at a position, or null when no pipe is there. */
    public static FluidTransportBehaviour getPipe(BlockGetter level, BlockPos pos) {
        return BlockEntityBehaviour.get(level, pos, FluidTransportBehaviour.TYPE);
    }
}
