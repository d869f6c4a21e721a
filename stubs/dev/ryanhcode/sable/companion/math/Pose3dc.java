// Stand-in for Sable: a read-only pose taking plot positions into the world.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Vec3 transformPosition(Vec3 plot);

    Vec3 transformPositionInverse(Vec3 world);

    Matrix4d bakeIntoMatrix(Matrix4d dest);
}
