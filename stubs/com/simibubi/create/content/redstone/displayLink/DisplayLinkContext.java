// Stand-in for Create 6: one Display Link's view of its source and target.
package com.simibubi.create.content.redstone.displayLink;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class DisplayLinkContext {
    private final Level level;
    private final DisplayLinkBlockEntity blockEntity;

    public DisplayLinkContext(Level level, DisplayLinkBlockEntity blockEntity) {
        this.level = level;
        this.blockEntity = blockEntity;
    }

    public Level level() { return level; }
    public DisplayLinkBlockEntity blockEntity() { return blockEntity; }
    public BlockEntity getSourceBlockEntity() { return level.getBlockEntity(blockEntity.getSourcePosition()); }
    public CompoundTag sourceConfig() { return blockEntity.getSourceConfig(); }
}
