// Stand-in for Sable: read access to a sub-level (a ship).
package dev.ryanhcode.sable.companion;

import java.util.UUID;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

public interface SubLevelAccess {
    UUID getUniqueId();

    Pose3dc logicalPose();

    BoundingBox3d boundingBox();
}
