// Stand-in for Sable: an axis-aligned box in world space.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.AABB;

public class BoundingBox3d {
    private final AABB box;

    public BoundingBox3d(AABB box) { this.box = box; }

    public AABB toMojang() { return box; }
}
