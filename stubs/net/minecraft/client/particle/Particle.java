// Stand-in for Minecraft 1.21.1: a particle, a 0.2-block box around its position.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;

public abstract class Particle {
    private final AABB box;

    protected Particle(ClientLevel level, double x, double y, double z) {
        box = new AABB(x - 0.1, y, z - 0.1, x + 0.1, y + 0.2, z + 0.1);
    }

    public AABB getBoundingBox() { return box; }
}
