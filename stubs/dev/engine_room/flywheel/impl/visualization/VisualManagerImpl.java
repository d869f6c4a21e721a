// Stand-in for Flywheel 1.0: records queued adds and removes and applies them to its storage.
package dev.engine_room.flywheel.impl.visualization;

import java.util.ArrayList;
import java.util.List;

import dev.engine_room.flywheel.api.visualization.VisualManager;
import dev.engine_room.flywheel.impl.visualization.storage.Storage;

public class VisualManagerImpl<T, S extends Storage<T>> implements VisualManager<T> {
    /** Host view: every queued change, in order. */
    public final List<Queued<T>> queued = new ArrayList<>();
    private final S storage;

    public VisualManagerImpl(S storage) { this.storage = storage; }

    public S getStorage() { return storage; }

    @Override public void queueAdd(T obj) {
        queued.add(new Queued<>(true, obj));
        // Applies the change at once, unlike Flywheel, which queues it and applies it on a later
        // update.
        storage.visuals.add(obj);
    }

    @Override public void queueRemove(T obj) {
        queued.add(new Queued<>(false, obj));
        storage.visuals.remove(obj);
    }

    /** One queued change: add is true for queueAdd, false for queueRemove. */
    public record Queued<T>(boolean add, T obj) {
    }
}
