// Stand-in for Create 6: a fluid tank. Tanks joined to one controller form one boiler, whose data
// the controller ticks. Host control: setController(pos) joins a tank to a controller.
package com.simibubi.create.content.fluids.tank;

import java.util.List;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class FluidTankBlockEntity extends SmartBlockEntity {
    public BoilerData boiler = new BoilerData();
    private BlockPos controller;

    public FluidTankBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public boolean isController() { return controller == null || controller.equals(worldPosition); }

    public void setController(BlockPos controller) { this.controller = controller; }

    public BlockPos getController() { return isController() ? worldPosition : controller; }

    public FluidTankBlockEntity getControllerBE() {
        if (isController()) return this;
        return level != null && level.getBlockEntity(controller) instanceof FluidTankBlockEntity t ? t : null;
    }

    /** How many tank blocks this controller's boiler spans. */
    public int getTotalTankSize() {
        // Counts every loaded tank whose controller is this one; Create's tank instead takes width
        // × width × height from the multiblock's stored size.
        int n = 0;
        for (BlockEntity be : level.blockEntities().values())
            if (be instanceof FluidTankBlockEntity t && t.getController().equals(worldPosition)) n++;
        return n;
    }

    @Override public void tick() {
        super.tick();
        if (level != null && !level.isClientSide && isController()) boiler.tick(this);
    }
}
