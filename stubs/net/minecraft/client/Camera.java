// Stand-in for Minecraft 1.21.1: the view point. Host controls: setPosition, setRotation, setDetached.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private boolean detached;
    private final Vector3f up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    public Vec3 getPosition() { return position; }
    public boolean isDetached() { return detached; }
    public Vector3f getUpVector() { return up; }
    public Vector3f getLeftVector() { return left; }
    public void setPosition(Vec3 position) { this.position = position; }
    public void setDetached(boolean detached) { this.detached = detached; }

    /** Turns the view as the game does; yaw 0, pitch 0 (the default) looks south (+z) with left = +x. */
    public void setRotation(float yRot, float xRot) {
        Quaternionf q = new Quaternionf().rotationYXZ((float) Math.toRadians(180 - yRot), (float) Math.toRadians(-xRot), 0);
        new Vector3f(0, 1, 0).rotate(q, up);
        new Vector3f(-1, 0, 0).rotate(q, left);
    }
}
