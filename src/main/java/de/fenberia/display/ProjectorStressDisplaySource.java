/*
 * Formats a projector's stress demand against its network's capacity as one labelled line for a
 * display link, refreshed every 20 ticks.
 */
package de.fenberia.display;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import de.fenberia.ProjectorBlockEntity;

import java.util.Locale;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** The Projector's stress demand, read against the capacity of its network. */
public class ProjectorStressDisplaySource extends SingleLineDisplaySource {

    @Override
    public int getPassiveRefreshTicks() {
        return 20;
    }

    /**
     * Both values are rounded to whole numbers, and Locale.ROOT gives comma grouping whatever the
     * client's locale: a demand of 1536.4 and a capacity of 2048 show as "1,536 / 2,048 su".
     */
    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        // If the source is not a projector, the target shows an empty line.
        if (!(context.getSourceBlockEntity() instanceof ProjectorBlockEntity projector))
            return EMPTY_LINE;

        // Thousands separators and a stress unit.
        return Component.literal(String.format(Locale.ROOT, "%,d / %,d su",
                Math.round(projector.getStressDemand()), Math.round(projector.getNetworkCapacity())));
    }

    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }
}
