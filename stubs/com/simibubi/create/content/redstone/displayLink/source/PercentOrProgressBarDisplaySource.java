// Stand-in for Create 6: shows a 0..1 progress as a whole percent, or as a bar of 10 cells.
package com.simibubi.create.content.redstone.displayLink.source;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class PercentOrProgressBarDisplaySource extends SingleLineDisplaySource {
    protected abstract Float getProgress(DisplayLinkContext context);

    protected abstract boolean progressBarActive(DisplayLinkContext context);

    @Override protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        Float progress = getProgress(context);
        if (progress == null) return EMPTY_LINE;
        if (progressBarActive(context)) {
            // Here the bar is always 10 cells; Create sizes it to the target's width.
            int full = Math.round(progress * 10);
            return Component.literal("|".repeat(full) + ".".repeat(10 - full));
        }
        return Component.literal((int) (progress * 100) + "%");
    }
}
