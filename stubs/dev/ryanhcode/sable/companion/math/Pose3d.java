// Stand-in for Sable: a mutable pose; world = orientation * (plot - rotationPoint) + position.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4d;
import org.joml.Quaterniond;
import org.joml.Vector3d;

public class Pose3d implements Pose3dc {
    private final Vector3d position;
    private final Quaterniond orientation;
    private final Vector3d rotationPoint;

    /** Keeps the given objects: changing them moves the pose. */
    public Pose3d(Vector3d position, Quaterniond orientation, Vector3d rotationPoint) {
        this.position = position;
        this.orientation = orientation;
        this.rotationPoint = rotationPoint;
    }

    @Override public Vector3d position() { return position; }

    @Override public Vec3 transformPosition(Vec3 p) {
        Vector3d v = orientation.transform(new Vector3d(p.x, p.y, p.z).sub(rotationPoint)).add(position);
        return new Vec3(v.x, v.y, v.z);
    }

    @Override public Vec3 transformPositionInverse(Vec3 p) {
        Vector3d v = orientation.transformInverse(new Vector3d(p.x, p.y, p.z).sub(position)).add(rotationPoint);
        return new Vec3(v.x, v.y, v.z);
    }

    @Override public Matrix4d bakeIntoMatrix(Matrix4d dest) {
        return dest.translation(position).rotate(orientation).translate(-rotationPoint.x, -rotationPoint.y, -rotationPoint.z);
    }
}
