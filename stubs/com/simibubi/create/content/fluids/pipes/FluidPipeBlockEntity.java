// Stand-in for Create 6: the block entity of pipes and valves. Fluid may flow toward a pipe's
// connected faces and along a valve's axis.
package com.simibubi.create.content.fluids.pipes;

import java.util.List;

import com.simibubi.create.content.fluids.FluidTransportBehaviour;
import com.simibubi.create.content.fluids.pipes.valve.FluidValveBlock;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FluidPipeBlockEntity extends SmartBlockEntity {
    public FluidPipeBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
        behaviours.add(new FluidTransportBehaviour(this) {
            @Override public boolean canHaveFlowToward(BlockState state, Direction direction) {
                // Valves are handled inside this pipe behaviour, unlike Create, where a valve has
                // its own block entity and pipe behaviour.
                if (state.getBlock() instanceof FluidValveBlock)
                    return direction.getAxis() == state.getValue(FluidValveBlock.FACING).getAxis();
                BooleanProperty p = FluidPipeBlock.PROPERTY_BY_DIRECTION.get(direction);
                return state.hasProperty(p) && state.getValue(p);
            }
        });
    }
}
