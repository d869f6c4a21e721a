// Stand-in for Create 6: where a Display Link writes; this one keeps its lines for the host to read.
package com.simibubi.create.api.behaviour.display;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import net.minecraft.network.chat.MutableComponent;

public class DisplayTarget {
    /** The text shown on each line. */
    public final Map<Integer, String> lines = new TreeMap<>();

    public void acceptText(int line, List<MutableComponent> text, DisplayLinkContext context) {
        for (int i = 0; i < text.size(); i++) lines.put(line + i, text.get(i).getString());
    }

    /**
     * Fixed at 4 rows of 32 here; in Create each target reports its own size.
     */
    public DisplayTargetStats provideStats(DisplayLinkContext context) { return new DisplayTargetStats(4, 32, this); }
}
