// Stand-in for Create 6: a block the wrench turns. Horizontal facings turn clockwise; a six-way
// facing turns a quarter about the axis of the clicked face.
package com.simibubi.create.content.equipment.wrench;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public interface IWrenchable {
    default InteractionResult onWrenched(BlockState state, UseOnContext context) {
        BlockState rotated = getRotatedBlockState(state, context.getClickedFace());
        // Here it only sets the block with flags 3; Create's also checks the rotated state can
        // survive and plays a sound.
        if (rotated == state) return InteractionResult.PASS;
        context.getLevel().setBlock(context.getClickedPos(), rotated, 3);
        return InteractionResult.SUCCESS;
    }

    default BlockState getRotatedBlockState(BlockState state, Direction targetedFace) {
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
            return state.setValue(BlockStateProperties.HORIZONTAL_FACING, state.getValue(BlockStateProperties.HORIZONTAL_FACING).getClockWise());
        if (!state.hasProperty(BlockStateProperties.FACING)) return state;
        Direction d = state.getValue(BlockStateProperties.FACING);
        Direction.Axis axis = targetedFace.getAxis();
        int ax = axis == Direction.Axis.X ? 1 : 0, ay = axis == Direction.Axis.Y ? 1 : 0, az = axis == Direction.Axis.Z ? 1 : 0;
        int nx = ay * d.getStepZ() - az * d.getStepY(), ny = az * d.getStepX() - ax * d.getStepZ(), nz = ax * d.getStepY() - ay * d.getStepX();
        for (Direction o : Direction.values())
            if (o.getStepX() == nx && o.getStepY() == ny && o.getStepZ() == nz) return state.setValue(BlockStateProperties.FACING, o);
        return state;
    }
}
