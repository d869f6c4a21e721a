// Stand-in for Create 6: a Display Link. It reads its source block through the chosen display
// source every refresh period and writes the text to its target. Host control: link(source, index).
package com.simibubi.create.content.redstone.displayLink;

import java.util.List;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.behaviour.display.DisplayTarget;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DisplayLinkBlockEntity extends SmartBlockEntity {
    /**
     * One target object belongs to the link here; Create looks its target up from the paired
     * block.
     */
    public final DisplayTarget activeTarget = new DisplayTarget();
    private BlockPos sourcePos;
    private int sourceIndex, refreshTicks;
    private CompoundTag sourceConfig = new CompoundTag();

    public DisplayLinkBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public void link(BlockPos source, int index) {
        sourcePos = source;
        sourceIndex = index;
        refreshTicks = 0;
    }

    public BlockPos getSourcePosition() { return sourcePos; }
    public CompoundTag getSourceConfig() { return sourceConfig; }

    /** The source chosen among those registered for the source block, or null. */
    public DisplaySource activeSource() {
        List<DisplaySource> options = sourcePos == null ? List.of() : DisplaySource.BY_BLOCK.get(level.getBlockState(sourcePos).getBlock());
        return sourceIndex < options.size() ? options.get(sourceIndex) : null;
    }

    @Override public void tick() {
        super.tick();
        DisplaySource source = level.isClientSide ? null : activeSource();
        if (source == null || --refreshTicks > 0) return;
        refreshTicks = source.getPassiveRefreshTicks();
        source.transferData(new DisplayLinkContext(level, this), activeTarget, 0);
    }

    @Override protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.put("SourceConfig", sourceConfig.copy());
    }

    @Override protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        sourceConfig = tag.getCompound("SourceConfig");
    }
}
