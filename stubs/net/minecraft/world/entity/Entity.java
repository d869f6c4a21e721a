// Stand-in for Minecraft 1.21.1: something that moves in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private Level level;
    private Vec3 position = Vec3.ZERO;
    private UUID uuid = UUID.randomUUID();
    private boolean removed;
    private float yRot;
    /**
     * Height is fixed unless a subclass sets it, unlike the game, where size comes from the entity
     * type and pose.
     */
    protected float height = 1.8f;

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public Vec3 position() { return position; }
    public void setPos(Vec3 p) { position = p; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public float getBbHeight() { return height; }
    public float getEyeHeight() { return height * 0.85f; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public void setYRot(float yRot) { this.yRot = yRot; }

    /** The horizontal direction the entity looks in (yaw 0 = south, 90 = west). */
    public Direction getDirection() {
        return new Direction[]{Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[Math.floorMod(Math.round(yRot / 90f), 4)];
    }
}
