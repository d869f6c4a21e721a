/*
 * Defines the projector's block side. Its state holds the inherited horizontal FACING plus ACTIVE,
 * it turns about the vertical axis and accepts rotation only through its bottom face, and an
 * empty-hand use opens the info screen. The block entity class and its registered type tie each
 * placed block to a ProjectorBlockEntity.
 */
package de.fenberia;

import com.simibubi.create.content.kinetics.base.HorizontalKineticBlock;
import com.simibubi.create.foundation.block.IBE;

import de.fenberia.client.ClientHooks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Camouflage Projector block: a Create kinetic block driven from below. FACING is the lens,
 * pointing to the bow of the ship; ACTIVE is set while the cloak is on.
 */
public class ProjectorBlock extends HorizontalKineticBlock implements IBE<ProjectorBlockEntity> {

    /** The lens direction, turned by the wrench. */
    public static final DirectionProperty FACING = HORIZONTAL_FACING;
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

    public ProjectorBlock(Properties properties) {
        super(properties);
        // This runs after super so the inherited defaults stay and only ACTIVE is set to false.
        registerDefaultState(defaultBlockState().setValue(ACTIVE, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // ACTIVE is added before the parent adds FACING; without it, setting ACTIVE on a state
        // would throw.
        super.createBlockStateDefinition(builder.add(ACTIVE));
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // The Y axis matches the single shaft face, DOWN.
        return Direction.Axis.Y;
    }

    /** Rotation only enters from below. */
    @Override
    public boolean hasShaftTowards(LevelReader world, BlockPos pos, BlockState state, Direction face) {
        return face == Direction.DOWN;
    }

    /** An empty hand opens the info screen on the client. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide) ClientHooks.openProjectorScreen(pos);
        // sidedSuccess gives SUCCESS on the client, which swings the hand, and CONSUME on the
        // server; only the client opens the screen.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public Class<ProjectorBlockEntity> getBlockEntityClass() {
        return ProjectorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends ProjectorBlockEntity> getBlockEntityType() {
        return CreateCamouflage.PROJECTOR_BE.get();
    }
}
