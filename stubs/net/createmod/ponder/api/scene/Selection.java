// Stand-in for Ponder (Create 6): a set of block positions in a scene.
package net.createmod.ponder.api.scene;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;

public class Selection {
    final Set<BlockPos> positions = new LinkedHashSet<>();

    /** Adds the other selection to this one and returns this one. */
    public Selection add(Selection other) { positions.addAll(other.positions); return this; }

    /** Removes the other selection from this one and returns this one. */
    public Selection substract(Selection other) { positions.removeAll(other.positions); return this; }

    public Selection copy() { return new Selection().add(this); }

    /** Host: the selected positions. */
    public Set<BlockPos> positions() { return Collections.unmodifiableSet(positions); }
}
