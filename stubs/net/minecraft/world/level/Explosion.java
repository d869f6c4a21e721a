// Stand-in for Minecraft 1.21.1: an explosion and the blocks it will destroy.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Vec3 center;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    /**
     * The source entity is ignored, unlike the game, which keeps it.
     */
    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.center = new Vec3(x, y, z);
        this.radius = radius;
    }

    public Vec3 center() { return center; }
    public float radius() { return radius; }
    public List<BlockPos> getToBlow() { return toBlow; }
}
