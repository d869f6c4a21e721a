// Stand-in for Create 6: the block entity types of the Create blocks.
package com.simibubi.create;

import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class AllBlockEntityTypes {
    private AllBlockEntityTypes() {}

    public static final BlockEntityType<CreativeMotorBlockEntity> MOTOR =
            new BlockEntityType<>((p, s) -> new CreativeMotorBlockEntity(AllBlockEntityTypes.MOTOR, p, s));
    public static final BlockEntityType<FluidTankBlockEntity> FLUID_TANK =
            new BlockEntityType<>((p, s) -> new FluidTankBlockEntity(AllBlockEntityTypes.FLUID_TANK, p, s));
    public static final BlockEntityType<FluidPipeBlockEntity> FLUID_PIPE =
            new BlockEntityType<>((p, s) -> new FluidPipeBlockEntity(AllBlockEntityTypes.FLUID_PIPE, p, s));
    /**
     * Valves get a plain pipe block entity here; Create gives them their own valve block entity
     * type.
     */
    public static final BlockEntityType<FluidPipeBlockEntity> FLUID_VALVE =
            new BlockEntityType<>((p, s) -> new FluidPipeBlockEntity(AllBlockEntityTypes.FLUID_VALVE, p, s));
    public static final BlockEntityType<DisplayLinkBlockEntity> DISPLAY_LINK =
            new BlockEntityType<>((p, s) -> new DisplayLinkBlockEntity(AllBlockEntityTypes.DISPLAY_LINK, p, s));
}
