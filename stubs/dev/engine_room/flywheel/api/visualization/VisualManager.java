// Stand-in for Flywheel 1.0: adds and removes the visuals of one kind of object.
package dev.engine_room.flywheel.api.visualization;

public interface VisualManager<T> {
    void queueAdd(T obj);

    void queueRemove(T obj);
}
