// Stand-in for Create 6: the Create blocks a run builds with.
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlock;
import com.simibubi.create.content.fluids.pipes.valve.FluidValveBlock;
import com.simibubi.create.content.fluids.tank.FluidTankBlock;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlock;

import net.minecraft.world.level.block.Block;

public final class AllBlocks {
    private AllBlocks() {}

    /**
     * Plain blocks with default properties here; Create holds Registrate BlockEntry handles.
     */
    public static final CreativeMotorBlock CREATIVE_MOTOR = new CreativeMotorBlock(Block.Properties.of());
    public static final FluidTankBlock FLUID_TANK = new FluidTankBlock(Block.Properties.of());
    public static final FluidPipeBlock FLUID_PIPE = new FluidPipeBlock(Block.Properties.of());
    public static final FluidValveBlock FLUID_VALVE = new FluidValveBlock(Block.Properties.of());
    public static final DisplayLinkBlock DISPLAY_LINK = new DisplayLinkBlock(Block.Properties.of());
}
