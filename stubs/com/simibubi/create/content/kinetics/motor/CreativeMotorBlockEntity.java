// Stand-in for Create 6: the creative motor. Host controls: its speed (rpm) and its stress capacity
// per rpm (defaults 16 rpm and 1024 su/rpm).
package com.simibubi.create.content.kinetics.motor;

import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class CreativeMotorBlockEntity extends GeneratingKineticBlockEntity {
    /**
     * This is a plain field that the host sets; in Create the motor's speed comes from its
     * scroll-value setting.
     */
    public int generatedSpeed = 16;
    public float capacityPerRpm = 1024;

    public CreativeMotorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    @Override public float getGeneratedSpeed() { return generatedSpeed; }

    @Override public float calculateAddedStressCapacity() { return lastCapacityProvided = capacityPerRpm; }
}
