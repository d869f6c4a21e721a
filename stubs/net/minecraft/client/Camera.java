// Stand-in for Minecraft 1.21.1: the view point, looking south (left is +x). Host controls: setPosition, setDetached.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private boolean detached;
    /**
     * Fixed here; the game's camera recomputes these from its rotation.
     */
    private final Vector3f up = new Vector3f(0, 1, 0), left = new Vector3f(1, 0, 0);

    public Vec3 getPosition() { return position; }
    public boolean isDetached() { return detached; }
    public Vector3f getUpVector() { return up; }
    public Vector3f getLeftVector() { return left; }
    public void setPosition(Vec3 position) { this.position = position; }
    public void setDetached(boolean detached) { this.detached = detached; }
}
