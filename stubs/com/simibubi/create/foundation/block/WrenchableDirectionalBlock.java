// Stand-in for Create 6: a six-way facing block the wrench turns.
package com.simibubi.create.foundation.block;

import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * No placement facing or rotation here, so the block is placed in its default state. Create's
 * version faces the player's look.
 */
public class WrenchableDirectionalBlock extends DirectionalBlock implements IWrenchable {
    public WrenchableDirectionalBlock(Properties properties) { super(properties); }

    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }
}
