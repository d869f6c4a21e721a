// Stand-in for Flywheel 1.0: keeps which objects of one kind are visualized.
package dev.engine_room.flywheel.impl.visualization.storage;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class Storage<T> {
    /** The objects currently visualized. */
    public final Set<T> visuals = Collections.newSetFromMap(new IdentityHashMap<>());
}
