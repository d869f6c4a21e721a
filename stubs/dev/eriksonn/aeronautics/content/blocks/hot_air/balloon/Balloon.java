// Stand-in for Create Aeronautics: a hot air balloon, known by its controller block.
package dev.eriksonn.aeronautics.content.blocks.hot_air.balloon;

import net.minecraft.core.BlockPos;

public class Balloon {
    private final BlockPos controllerPos;

    public Balloon(BlockPos controllerPos) { this.controllerPos = controllerPos; }

    public BlockPos getControllerPos() { return controllerPos; }
}
