// Stand-in for Create 6: a fluid pipe; each face is connected when its property is true.
package com.simibubi.create.content.fluids.pipes;

import java.util.Map;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FluidPipeBlock extends Block implements IBE<FluidPipeBlockEntity> {
    public static final Map<Direction, BooleanProperty> PROPERTY_BY_DIRECTION = Map.of(
            Direction.NORTH, BlockStateProperties.NORTH, Direction.EAST, BlockStateProperties.EAST,
            Direction.SOUTH, BlockStateProperties.SOUTH, Direction.WEST, BlockStateProperties.WEST,
            Direction.UP, BlockStateProperties.UP, Direction.DOWN, BlockStateProperties.DOWN);

    public FluidPipeBlock(Properties properties) { super(properties); }

    /**
     * Only the six face flags here; Create's pipe also has a waterlogged property.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (Direction d : Direction.values()) builder.add(PROPERTY_BY_DIRECTION.get(d));
    }

    @Override public Class<FluidPipeBlockEntity> getBlockEntityClass() { return FluidPipeBlockEntity.class; }

    @Override public BlockEntityType<? extends FluidPipeBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.FLUID_PIPE; }
}
