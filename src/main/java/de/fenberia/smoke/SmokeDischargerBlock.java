/*
 * Defines the discharger's block. FACING is taken from the clicked face on placement, POWERED is
 * added to the inherited state, and the outline comes from six shapes built once when the class
 * loads. boilerPos turns a state and position into the block behind the nozzle.
 */
package de.fenberia.smoke;

import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.block.WrenchableDirectionalBlock;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The Smoke Discharger block. FACING is the nozzle; the boiler sits behind it. POWERED is set while
 * it blows.
 */
public class SmokeDischargerBlock extends WrenchableDirectionalBlock implements IBE<SmokeDischargerBlockEntity> {

    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    /** Body and nozzle in pixels, drawn facing NORTH. */
    private static final double[] BODY = {2, 2, 4, 14, 14, 16};
    /**
     * Each array is min x, y, z followed by max x, y, z. Facing NORTH, toward smaller z, the
     * nozzle fills z 0 to 4 and the body fills z 4 to 16.
     */
    private static final double[] NOZZLE = {5, 5, 0, 11, 11, 4};

    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        // One X step turns the NORTH nozzle to face DOWN, three turn it UP.
        for (Direction d : Direction.values()) {
            // The four horizontal facings take no X steps and are turned by Y steps alone.
            int xSteps = d == Direction.DOWN ? 1 : d == Direction.UP ? 3 : 0;
            SHAPES.put(d, SmokeShapes.rotated(xSteps, SmokeShapes.ySteps(d), BODY, NOZZLE));
        }
    }

    public SmokeDischargerBlock(Properties properties) {
        super(properties);
        // UP is the default, which matches a discharger set on top of a boiler.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // POWERED must be added here, or setting it in the default state would throw.
        super.createBlockStateDefinition(builder.add(POWERED));
    }

    /** The nozzle points away from the face it is placed against. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking a block's top face gives UP, so the nozzle points up and the clicked block lies
        // behind it.
        return defaultBlockState().setValue(FACING, context.getClickedFace());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(FACING));
    }

    /** The block behind the nozzle, where a directly attached boiler sits. */
    public static BlockPos boilerPos(BlockState state, BlockPos pos) {
        // For FACING UP at (10, 65, 10), this gives (10, 64, 10), the block below.
        return pos.relative(state.getValue(FACING).getOpposite());
    }

    @Override
    public Class<SmokeDischargerBlockEntity> getBlockEntityClass() {
        return SmokeDischargerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SmokeDischargerBlockEntity> getBlockEntityType() {
        return SmokeRegistry.SMOKE_DISCHARGER_BE.get();
    }
}
