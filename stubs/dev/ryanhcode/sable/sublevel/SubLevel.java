// Stand-in for Sable: a server ship, a plot region of its level placed in the world by a pose.
package dev.ryanhcode.sable.sublevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3d;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SubLevel implements SubLevelAccess {
    private static final Map<Level, List<SubLevel>> SHIPS = new WeakHashMap<>();
    private final Level level;
    private final UUID id;
    private final AABB plot;
    private final Pose3d pose;
    private SubLevel twin;

    SubLevel(Level level, UUID id, AABB plot, Pose3d pose) {
        this.level = level;
        this.id = id;
        this.plot = plot;
        this.pose = pose;
        SHIPS.computeIfAbsent(level, k -> new ArrayList<>()).add(this);
    }

    /** Host control: a new ship on this level, plus its client twin (same id and pose) if the level has a client. */
    public static SubLevel create(ServerLevel level, AABB plot, Pose3d pose) {
        SubLevel ship = new SubLevel(level, UUID.randomUUID(), plot, pose);
        if (level.client != null) ship.twin = new ClientSubLevel(level.client, ship.id, plot, pose);
        return ship;
    }

    /** Host control: removes this ship and its client twin. */
    public void remove() {
        SHIPS.get(level).remove(this);
        if (twin != null) twin.remove();
    }

    /** The ships of a level, oldest first. */
    public static List<SubLevel> in(Level level) { return SHIPS.getOrDefault(level, List.of()); }

    /** The plot region: where the ship's blocks lie in the level. */
    public AABB plot() { return plot; }

    @Override public UUID getUniqueId() { return id; }

    @Override public Pose3d logicalPose() { return pose; }

    @Override public BoundingBox3d boundingBox() {
        AABB w = null;
        for (int i = 0; i < 8; i++) {
            Vec3 c = pose.transformPosition(new Vec3((i & 1) == 0 ? plot.minX : plot.maxX,
                    (i & 2) == 0 ? plot.minY : plot.maxY, (i & 4) == 0 ? plot.minZ : plot.maxZ));
            w = w == null ? new AABB(c, c) : w.minmax(new AABB(c, c));
        }
        return new BoundingBox3d(w);
    }
}
