// Stand-in for Sable's Flywheel compatibility (mixin target; holds the per-sub-level render state).
package dev.ryanhcode.sable.neoforge.compatibility.flywheel;

import dev.ryanhcode.sable.companion.math.Pose3d;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public class FlywheelCompatNeoForge {
    public static class SubLevelFlwRenderState {
        public final Pose3d renderPose = new Pose3d(new Vector3d(), new Quaterniond(), new Vector3d());
    }
}
