// Stand-in for Create 6: a rotating block entity. Each server tick it takes its speed (and network)
// from a neighbour whose shaft meets its own, recomputing its stress impact when either changes.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    protected float speed, capacity, stress, lastStressApplied, lastCapacityProvided;
    protected boolean overStressed;
    private KineticNetwork network;
    private KineticBlockEntity source;

    protected KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public boolean isOverStressed() { return overStressed; }
    public boolean hasNetwork() { return network != null; }

    public KineticNetwork getOrCreateNetwork() {
        if (network == null) {
            network = new KineticNetwork();
            network.add(this);
        }
        return network;
    }

    /** Stress impact per rpm. */
    public float calculateStressApplied() { return lastStressApplied = 0; }

    /** Stress capacity per rpm. */
    public float calculateAddedStressCapacity() { return lastCapacityProvided = 0; }

    public void onSpeedChanged(float previousSpeed) {}

    /** The network reports its totals; past its capacity every member is over-stressed. */
    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        // Here networkSize is dropped, while Create's block entity stores it.
        boolean over = currentStress > maxStress;
        if (maxStress != capacity || currentStress != stress || over != overStressed) {
            capacity = maxStress;
            stress = currentStress;
            overStressed = over;
            sendData();
        }
    }

    /** The neighbour driving this one, or null. */
    protected KineticBlockEntity findSource() {
        if (!(getBlockState().getBlock() instanceof IRotate rot)) return null;
        for (Direction d : Direction.values()) {
            BlockPos np = worldPosition.relative(d);
            if (rot.hasShaftTowards(level, worldPosition, getBlockState(), d)
                    && level.getBlockEntity(np) instanceof KineticBlockEntity o && o.speed != 0 && o.network != null
                    && o.source != this && o.getBlockState().getBlock() instanceof IRotate r
                    && r.hasShaftTowards(level, np, o.getBlockState(), d.getOpposite())) return o;
        }
        return null;
    }

    protected float sourceSpeed(KineticBlockEntity src) { return src == null ? 0 : src.speed; }

    @Override public void tick() {
        super.tick();
        if (level == null || level.isClientSide) return;
        KineticBlockEntity src = findSource();
        float prev = speed;
        // Here the neighbour's speed is copied unchanged and looked up again every tick. Create
        // propagates speed when blocks change, and applies each connection's ratio and direction.
        speed = sourceSpeed(src);
        KineticNetwork net = src == null || speed == 0 ? null : src == this ? (network != null ? network : new KineticNetwork()) : src.network;
        source = src;
        if (net != network || prev != speed) {
            if (network != null) network.remove(this);
            network = net;
            if (net != null) net.add(this);
            else updateFromNetwork(0, 0, 0);
        }
        if (src == this && net != null) net.sync();
        if (prev != speed) {
            onSpeedChanged(prev);
            sendData();
        }
    }

    @Override public void invalidate() {
        if (network != null) network.remove(this);
    }

    @Override protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("Speed", speed);
        if (clientPacket) {
            tag.putFloat("Capacity", capacity);
            tag.putFloat("Stress", stress);
            tag.putBoolean("Overstressed", overStressed);
        }
    }

    @Override protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        speed = tag.getFloat("Speed");
        if (clientPacket) {
            capacity = tag.getFloat("Capacity");
            stress = tag.getFloat("Stress");
            overStressed = tag.getBoolean("Overstressed");
        }
    }
}
