// Stand-in for Flywheel 1.0: an environment drawing its instances through one pose.
package dev.engine_room.flywheel.backend.engine.embed;

import org.joml.Matrix3fc;
import org.joml.Matrix4fc;

public class EmbeddedEnvironment {
    /** Host view: the pose last given to transforms, or null. */
    public Matrix4fc lastPose;

    public void transforms(Matrix4fc pose, Matrix3fc normal) { lastPose = pose; }
}
