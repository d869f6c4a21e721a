// Stand-in for Create 6: a pipe valve along its FACING axis; closed unless ENABLED.
package com.simibubi.create.content.fluids.pipes.valve;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.fluids.pipes.FluidPipeBlockEntity;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class FluidValveBlock extends Block implements IBE<FluidPipeBlockEntity> {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final BooleanProperty ENABLED = BlockStateProperties.ENABLED;

    public FluidValveBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Only FACING and ENABLED here; Create's valve is a kinetic block that also keeps
        // AXIS_ALONG_FIRST_COORDINATE.
        builder.add(FACING, ENABLED);
    }

    @Override public Class<FluidPipeBlockEntity> getBlockEntityClass() { return FluidPipeBlockEntity.class; }

    @Override public BlockEntityType<? extends FluidPipeBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.FLUID_VALVE; }
}
