// Stand-in for Create 6: the behaviour that lets fluid pass through a pipe.
package com.simibubi.create.content.fluids;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public abstract class FluidTransportBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<FluidTransportBehaviour> TYPE = new BehaviourType<>();

    protected FluidTransportBehaviour(SmartBlockEntity be) { super(be); }

    public abstract boolean canHaveFlowToward(BlockState state, Direction direction);

    @Override public BehaviourType<?> getType() { return TYPE; }
}
