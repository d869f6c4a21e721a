// Stand-in for Create 6: what a Display Link reads from its source block.
package com.simibubi.create.api.behaviour.display;

import java.util.List;

import com.simibubi.create.api.registry.SimpleRegistry;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.level.block.Block;

public abstract class DisplaySource {
    /** The sources a link on each block may choose from. */
    public static final SimpleRegistry.Multi<Block, DisplaySource> BY_BLOCK = SimpleRegistry.Multi.create();
    public static final MutableComponent EMPTY_LINE = Component.literal("");

    public abstract List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats);

    public void transferData(DisplayLinkContext context, DisplayTarget activeTarget, int line) {
        activeTarget.acceptText(line, provideText(context, activeTarget.provideStats(context)), context);
    }

    public int getPassiveRefreshTicks() { return 100; }
}
