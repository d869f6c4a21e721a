/*
 * Gives a Create display link one line reading "On" or "Off" from the projector's cloak state,
 * allows a user label and refreshes every 20 ticks.
 */
package de.fenberia.display;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.source.SingleLineDisplaySource;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import de.fenberia.ProjectorBlockEntity;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** Shows whether the projector's cloak is On or Off. */
public class ProjectorStatusDisplaySource extends SingleLineDisplaySource {

    @Override
    protected MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats) {
        // If the link's source is not a projector, the target shows an empty line.
        if (!(context.getSourceBlockEntity() instanceof ProjectorBlockEntity projector))
            return EMPTY_LINE;
        return Component.literal(projector.isCloakOn() ? "On" : "Off");
    }

    @Override
    protected boolean allowsLabeling(DisplayLinkContext context) {
        return true;
    }

    @Override
    public int getPassiveRefreshTicks() {
        // Re-reads the state every 20 ticks, so a change shows up within that interval.
        return 20;
    }
}
