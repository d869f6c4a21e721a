// Stand-in for Sable: the client's copy of a ship, sharing its id and pose.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientSubLevel extends SubLevel implements ClientSubLevelAccess {
    ClientSubLevel(Level level, UUID id, AABB plot, Pose3d pose) { super(level, id, plot, pose); }

    @Override public Pose3dc renderPose(float partialTick) { return logicalPose(); }
}
