// Stand-in for Create 6: the Display Link block.
package com.simibubi.create.content.redstone.displayLink;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * This is a plain block with no facing. In Create the link is a directional block whose facing
 * gives its source block.
 */
public class DisplayLinkBlock extends Block implements IBE<DisplayLinkBlockEntity> {
    public DisplayLinkBlock(Properties properties) { super(properties); }

    @Override public Class<DisplayLinkBlockEntity> getBlockEntityClass() { return DisplayLinkBlockEntity.class; }

    @Override public BlockEntityType<? extends DisplayLinkBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.DISPLAY_LINK; }
}
