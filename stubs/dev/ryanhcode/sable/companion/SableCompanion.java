// Stand-in for Sable: the companion API, answering from the ships kept per level by SubLevel.
package dev.ryanhcode.sable.companion;

import java.util.ArrayList;
import java.util.List;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    public SubLevelAccess getContaining(BlockEntity be) { return getContaining(be.getLevel(), be.getBlockPos()); }

    public SubLevelAccess getContaining(Level level, BlockPos pos) { return inPlot(level, pos.getCenter()); }

    public SubLevelAccess getContaining(Entity entity) { return inPlot(entity.level(), entity.position()); }

    /** The ship the entity stands on: its world box grown 0.5 down and 1.5 up holds the entity. */
    public SubLevelAccess getTrackingOrVehicleSubLevel(Entity entity) {
        for (SubLevel s : SubLevel.in(entity.level()))
            if (s.boundingBox().toMojang().inflate(0, 1, 0).move(0, 0.5, 0).contains(entity.position())) return s;
        return null;
    }

    public List<SubLevelAccess> getAllIntersecting(Level level, BoundingBox3d box) {
        List<SubLevelAccess> out = new ArrayList<>();
        for (SubLevel s : SubLevel.in(level)) if (s.boundingBox().toMojang().intersects(box.toMojang())) out.add(s);
        return out;
    }

    /** A plot point through its ship's pose; other points come back unchanged. */
    public Vec3 projectOutOfSubLevel(Level level, Vec3 p) {
        SubLevel s = inPlot(level, p);
        return s == null ? p : s.logicalPose().transformPosition(p);
    }

    public ClientSubLevelAccess getContainingClient(BlockEntity be) {
        return be.getLevel() instanceof ClientLevel && getContaining(be) instanceof ClientSubLevel c ? c : null;
    }

    private static SubLevel inPlot(Level level, Vec3 p) {
        for (SubLevel s : SubLevel.in(level)) if (s.plot().contains(p)) return s;
        return null;
    }
}
