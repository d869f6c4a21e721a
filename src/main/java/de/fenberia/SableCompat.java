package de.fenberia;

import dev.ryanhcode.sable.companion.ClientSubLevelAccess;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.joml.Matrix4d;
import org.joml.Matrix4f;
import org.joml.Vector3dc;

/**
 * Sable (Companion API) access, confined to one nested class. {@link #LOADED} is computed via
 * {@code ModList} only; every public method checks {@link #LOADED} before touching {@link Impl}.
 */
public final class SableCompat {

    /** Cached load check. */
    private static final boolean LOADED = ModList.get() != null && ModList.get().isLoaded("sablecompanion");

    private SableCompat() {}

    public static boolean loaded() {
        return LOADED;
    }

    /**
     * Whether this block entity is on a Sable sub-level (a moving ship/vehicle) rather than in the
     * static ground level, judged by the sub-level's {@code logicalPose()}.
     */
    public static boolean onSubLevel(BlockEntity be) {
        // Any Throwable, including linkage errors from an incompatible Sable build, counts as "not
        // on a sub-level".
        try { return LOADED && Impl.pose(be) != null; } catch (Throwable t) { return false; }
    }

    /** Frame id of whatever sub-level owns {@code pos} in this level, or {@code null}. */
    public static UUID frameIdAt(Level level, BlockPos pos) {
        try { return LOADED && level != null ? Impl.frameIdAt(level, pos) : null; } catch (Throwable t) { return null; }
    }

    /** The containing ship's Sable frame id, or {@code null} when not on a ship (or Sable absent). */
    public static UUID frameId(BlockEntity be) {
        try { return LOADED ? Impl.frameId(be) : null; } catch (Throwable t) { return null; }
    }

    /** Sub-level point -> world ({@code projectOutOfSubLevel}). */
    public static Vec3 toWorld(Level level, Vec3 p) {
        // Unlike the lookups above, there is no catch here. With Sable loaded, a failure inside
        // Impl reaches the caller; without it, the point comes back unchanged.
        return LOADED && level != null ? Impl.toWorld(level, p) : p;
    }

    /** World point -> the local frame of the sub-level containing this block entity, via the inverse pose. */
    public static Vec3 toLocal(BlockEntity be, Vec3 world) {
        // Same as toWorld: no catch, and identity when Sable is absent or there is no pose.
        return LOADED ? Impl.toLocal(be, world) : world;
    }

    /** Logical world position of the sub-level containing this block entity, or {@code null} on the ground. */
    public static Vec3 shipPosition(BlockEntity be) {
        try { return LOADED ? Impl.shipPosition(be) : null; } catch (Throwable t) { return null; }
    }

    /**
     * The world-space AABB of a local-frame box of the sub-level containing this block entity, made by
     * transforming all eight corners. Returns {@code box} unchanged on the ground.
     */
    public static AABB boxToWorld(BlockEntity be, AABB box) {
        // Testing onSubLevel first means each corner transform below finds a pose.
        if (!LOADED || !onSubLevel(be)) return box;
        double mnX = Double.MAX_VALUE, mnY = Double.MAX_VALUE, mnZ = Double.MAX_VALUE;
        // Maxima start at -MAX_VALUE, not Double.MIN_VALUE. MIN_VALUE is the smallest positive
        // double and would clamp negative coordinates.
        double mxX = -Double.MAX_VALUE, mxY = -Double.MAX_VALUE, mxZ = -Double.MAX_VALUE;
        // Bits 0, 1 and 2 of i pick min or max on X, Y and Z. i = 0 is the all-min corner, 7 the
        // all-max, and 5 is (maxX, minY, maxZ).
        for (int i = 0; i < 8; i++) {
            Vec3 c = Impl.toWorldOf(be, new Vec3(
                    (i & 1) == 0 ? box.minX : box.maxX,
                    (i & 2) == 0 ? box.minY : box.maxY,
                    (i & 4) == 0 ? box.minZ : box.maxZ));
            mnX = Math.min(mnX, c.x); mnY = Math.min(mnY, c.y); mnZ = Math.min(mnZ, c.z);
            mxX = Math.max(mxX, c.x); mxY = Math.max(mxY, c.y); mxZ = Math.max(mxZ, c.z);
        }
        // Re-boxing rotated corners encloses the rotated box and can be larger than it. A 1×1×1
        // box turned 45° about Y spans about 1.41 on X and Z.
        return new AABB(mnX, mnY, mnZ, mxX, mxY, mxZ);
    }

    /**
     * The bounding box of the sub-level containing this block entity, in the sub-level's local frame,
     * or {@code null} if it isn't on a sub-level.
     */
    public static AABB localShipBox(BlockEntity be) {
        // The level is checked here because Impl.localShipBox does not test it.
        if (!LOADED || be.getLevel() == null) return null;
        try { return Impl.localShipBox(be); } catch (Throwable t) { return null; }
    }

    /**
     * Camera-relative render transform for this block entity on its sub-level, built from the client
     * render pose. Returns {@code null} on the ground.
     */
    public static Matrix4f renderMatrix(BlockEntity be, float partialTick, Vec3 worldCam) {
        try { return LOADED ? Impl.renderMatrix(be, partialTick, worldCam) : null; } catch (Throwable t) { return null; }
    }

    /** The sub-level an entity is tracking or riding, else the one containing it; {@code null} otherwise. */
    public static UUID trackingShip(Entity e) {
        try {
            if (!LOADED || e == null) return null;
            // A tracked or ridden sub-level wins over the one merely containing the entity.
            SubLevelAccess sl = SableCompanion.INSTANCE.getTrackingOrVehicleSubLevel(e);
            if (sl == null) sl = SableCompanion.INSTANCE.getContaining(e);
            return sl == null ? null : sl.getUniqueId();
        } catch (Throwable t) {
            return null;
        }
    }

    /** Ids of the sub-levels intersecting {@code area}. */
    public static List<UUID> shipsIn(Level level, AABB area) {
        if (!LOADED || level == null) return List.of();
        try { return Impl.shipsIn(level, area); } catch (Throwable t) { return List.of(); }
    }

    /** The only place Sable/JOML classes are referenced; loaded lazily, solely once {@link #LOADED} is true. */
    private static final class Impl {

        /**
         * Nested classes load on first use. Sable and JOML types are resolved only when a method
         * here runs, and every caller checks LOADED first.
         */
        static UUID frameId(BlockEntity be) {
            if (be.getLevel() == null) return null;
            SubLevelAccess sl = SableCompanion.INSTANCE.getContaining(be);
            return sl == null ? null : sl.getUniqueId();
        }

        static UUID frameIdAt(Level level, BlockPos pos) {
            SubLevelAccess sl = SableCompanion.INSTANCE.getContaining(level, pos);
            return sl == null ? null : sl.getUniqueId();
        }

        static Vec3 toWorld(Level level, Vec3 p) {
            return SableCompanion.INSTANCE.projectOutOfSubLevel(level, p);
        }

        static Vec3 toWorldOf(BlockEntity be, Vec3 p) {
            Pose3dc pose = pose(be);
            return pose == null ? p : pose.transformPosition(p);
        }

        static Vec3 toLocal(BlockEntity be, Vec3 world) {
            Pose3dc pose = pose(be);
            return pose == null ? world : pose.transformPositionInverse(world);
        }

        /** The sub-level's {@code logicalPose()}, or null if not on a sub-level. */
        static Pose3dc pose(BlockEntity be) {
            if (be.getLevel() == null) return null;
            SubLevelAccess sl = SableCompanion.INSTANCE.getContaining(be);
            return sl == null ? null : sl.logicalPose();
        }

        static Vec3 shipPosition(BlockEntity be) {
            Pose3dc pose = pose(be);
            if (pose == null) return null;
            Vector3dc p = pose.position();
            return new Vec3(p.x(), p.y(), p.z());
        }

        /**
         * The sub-level's world-space box mapped back to its local frame: each world corner goes through
         * {@code transformPositionInverse}, then the corners are re-boxed.
         */
        static AABB localShipBox(BlockEntity be) {
            SubLevelAccess sl = SableCompanion.INSTANCE.getContaining(be);
            if (sl == null) return null;
            Pose3dc pose = sl.logicalPose();
            // Sable's bound is in world space. The box built below encloses its
            // inverse-transformed corners, so on a rotated ship it can exceed the hull's local
            // extent.
            AABB w = sl.boundingBox().toMojang();
            double mnX = Double.MAX_VALUE, mnY = Double.MAX_VALUE, mnZ = Double.MAX_VALUE;
            double mxX = -Double.MAX_VALUE, mxY = -Double.MAX_VALUE, mxZ = -Double.MAX_VALUE;
            for (int i = 0; i < 8; i++) {
                Vec3 c = pose.transformPositionInverse(new Vec3(
                        (i & 1) == 0 ? w.minX : w.maxX,
                        (i & 2) == 0 ? w.minY : w.maxY,
                        (i & 4) == 0 ? w.minZ : w.maxZ));
                mnX = Math.min(mnX, c.x); mnY = Math.min(mnY, c.y); mnZ = Math.min(mnZ, c.z);
                mxX = Math.max(mxX, c.x); mxY = Math.max(mxY, c.y); mxZ = Math.max(mxZ, c.z);
            }
            return new AABB(mnX, mnY, mnZ, mxX, mxY, mxZ);
        }

        static List<UUID> shipsIn(Level level, AABB area) {
            var out = new ArrayList<UUID>();
            for (SubLevelAccess sl : SableCompanion.INSTANCE.getAllIntersecting(level, new BoundingBox3d(area)))
                out.add(sl.getUniqueId());
            return out;
        }

        static Matrix4f renderMatrix(BlockEntity be, float partialTick, Vec3 worldCam) {
            if (be.getLevel() == null) return null;
            // Client-side lookup, so the interpolated render pose is used.
            ClientSubLevelAccess sl = SableCompanion.INSTANCE.getContainingClient(be);
            if (sl == null) return null;
            // The matrix applies to a point in reverse of its build order: block offset, then the
            // render pose into world space, then minus the camera.
            var pos = be.getBlockPos();
            // Compose the whole transform in doubles, subtracting the camera first, then cast to float.
            var m = new Matrix4d()
                    .translation(-worldCam.x, -worldCam.y, -worldCam.z)
                    .mul(sl.renderPose(partialTick).bakeIntoMatrix(new Matrix4d()))
                    .translate(pos.getX(), pos.getY(), pos.getZ());
            // Building in doubles and subtracting the camera before the cast keeps precision. Near
            // x = 1,000,000 a float only steps in units of 0.0625.
            return new Matrix4f(m);
        }
    }
}
