// Stand-in for Ponder (Create 6): the selection and vector helpers handed to a storyboard.
package net.createmod.ponder.api.scene;

public final class SceneBuildingUtil {
    private final SelectionUtil select = new SelectionUtil();
    private final VectorUtil vector = new VectorUtil();

    public SelectionUtil select() { return select; }

    public VectorUtil vector() { return vector; }
}
