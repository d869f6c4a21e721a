// Stand-in for Create 6: a rotation source; it owns its network and settles it every tick.
package com.simibubi.create.content.kinetics.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {
    protected GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public abstract float getGeneratedSpeed();

    @Override protected KineticBlockEntity findSource() { return this; }

    @Override protected float sourceSpeed(KineticBlockEntity src) { return getGeneratedSpeed(); }
}
