// Stand-in for Minecraft 1.21.1: the vanilla blocks a run builds with.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(Block.Properties.of().air());
    public static final Block STONE = new Block(Block.Properties.of());
    public static final Block OAK_PLANKS = new Block(Block.Properties.of());
    /** Gives a full signal to every side. */
    public static final Block REDSTONE_BLOCK = new Block(Block.Properties.of()) {
        @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
    };
    /** Gives its POWER to every side. */
    public static final Block REDSTONE_WIRE = new Block(Block.Properties.of()) {
        @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
            builder.add(BlockStateProperties.POWER);
        }

        // Powers every side, unlike the game's wire, which gives nothing downward and powers only
        // the sides it connects to.
        @Override protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
            return state.getValue(BlockStateProperties.POWER);
        }
    };
}
