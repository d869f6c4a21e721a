// Stand-in for Create 6: a source of one line, labelled with the link's "Label" when it allows it.
package com.simibubi.create.content.redstone.displayLink.source;

import java.util.List;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public abstract class SingleLineDisplaySource extends DisplaySource {
    protected abstract MutableComponent provideLine(DisplayLinkContext context, DisplayTargetStats stats);

    protected abstract boolean allowsLabeling(DisplayLinkContext context);

    @Override public List<MutableComponent> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
        MutableComponent line = provideLine(context, stats);
        if (line == EMPTY_LINE) return List.of(line);
        String label = context.sourceConfig().getString("Label");
        return List.of(allowsLabeling(context) && !label.isEmpty() ? Component.literal(label + " ").append(line) : line);
    }
}
