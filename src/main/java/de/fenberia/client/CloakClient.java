package de.fenberia.client;

import de.fenberia.ProjectorBlockEntity;
import de.fenberia.SableCompat;

import dev.ryanhcode.sable.companion.SubLevelAccess;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

/**
 * Per-frame visibility state. The volatile fields are rebuilt in onFrame and swapped whole, never
 * edited after publishing, so readers take one snapshot.
 */
@EventBusSubscriber(modid = "createcamouflage", value = Dist.CLIENT)
public final class CloakClient {

    /**
     * Ids of fully cloaked ships the viewer is not inside.
     */
    private static volatile Set<UUID> hidden = Set.of();

    public record Hidden(UUID id, ProjectorBlockEntity be, AABB localBox) {}
    private static volatile List<Hidden> hiddenShips = List.of();

    /** A ship whose hull skin is being applied, with the current wrap progress. */
    public record Wrapping(UUID id, ProjectorBlockEntity be, HullMesh mesh, float progress) {
        /**
         * True where the skin, at the current progress, already reaches this ship-space point.
         */
        boolean covers(Vec3 local) {
            return mesh.covered(progress, local.x, local.y, local.z);
        }
    }

    private static volatile List<Wrapping> wrapping = List.of();

    /** Last known local ship box per projector. */
    private static final Map<ProjectorBlockEntity, AABB> BOXES = new IdentityHashMap<>();

    private CloakClient() {}

    /** Is this ship currently being wrapped? */
    public static boolean isWrapping(UUID ship) {
        for (Wrapping w : wrapping) {
            if (w.id().equals(ship)) return true;
        }
        return false;
    }

    /** Whether any ship is currently being wrapped. */
    public static boolean anyWrapping() {
        return !wrapping.isEmpty();
    }

    /** Whether any ship is hidden or being wrapped. */
    public static boolean anyActive() {
        return !hidden.isEmpty() || !wrapping.isEmpty();
    }

    /** Whether the given ship is currently hidden. */
    public static boolean isHidden(UUID ship) {
        return ship != null && hidden.contains(ship);
    }

    public static boolean anyHidden() {
        return !hidden.isEmpty();
    }

    /** Is this block entity part of a hidden ship, or already covered by a wrapping skin? */
    public static boolean isHiddenBlockEntity(BlockEntity be) {
        // Skips the frame id lookup while nothing is hidden or wrapping.
        if (hidden.isEmpty() && wrapping.isEmpty()) return false;
        UUID id = SableCompat.frameId(be);
        if (id == null) return false;
        if (hidden.contains(id)) return true;
        // wrapping: hidden where the skin already covers it
        for (Wrapping w : wrapping) {
            // Tested at the block centre, so a block entity vanishes once the skin passes its
            // middle.
            if (w.id().equals(id) && w.covers(be.getBlockPos().getCenter())) return true;
        }
        return false;
    }

    /** Whether an entity should be hidden because it is inside a hidden or
     *  wrapped ship. The camera entity is never hidden in first person. */
    public static boolean hideEntity(Entity e) {
        // Read each volatile list once so both loops see the same frame.
        List<Hidden> ships = hiddenShips;
        List<Wrapping> wraps = wrapping;
        if (ships.isEmpty() && wraps.isEmpty()) return false;
        Minecraft mc = Minecraft.getInstance();
        // the viewer's own entity stays visible while the camera is not detached
        if (e == mc.getCameraEntity() && !mc.gameRenderer.getMainCamera().isDetached()) return false;

        // wrapping: hidden where the skin covers the entity, tested in ship
        // space first and then with the raw position
        UUID tracked = SableCompat.trackingShip(e);
        // Entities tracked on the ship are tested at mid-height in ship space. The raw position is
        // also tried when it falls inside the half-block-inflated mesh box.
        for (Wrapping w : wraps) {
            Vec3 local = SableCompat.toLocal(w.be(), e.position());
            if ((w.id().equals(tracked) || w.mesh().shape.box.inflate(0.5).contains(local))
                    && w.covers(local.add(0, e.getBbHeight() * 0.5, 0))) return true;
            Vec3 plot = e.position();
            if (w.mesh().shape.box.inflate(0.5).contains(plot) && w.covers(plot)) return true;
        }
        // hidden ships: match the ship the entity is tracked on, falling back
        // to box containment
        if (ships.isEmpty()) return false;
        // An entity tracked on a hidden ship is hidden wherever it stands.
        if (tracked != null && hidden.contains(tracked)) return true;
        for (Hidden h : ships) {
            Vec3 local = SableCompat.toLocal(h.be(), e.position());
            // Both the ship-space and raw positions are tried against the box with a half-block
            // margin.
            if (h.localBox().inflate(0.5).contains(local)
                    || h.localBox().inflate(0.5).contains(e.position())) return true;
        }
        return false;
    }

    /** Drop hidden sub-levels from the given iterable. */
    public static <T extends SubLevelAccess> Iterable<T> filter(Iterable<T> in) {
        // Returns the input unchanged when nothing is hidden or it is null; otherwise returns a
        // new filtered list.
        if (hidden.isEmpty() || in == null) return in;
        List<T> out = new ArrayList<>();
        for (T s : in) if (!hidden.contains(s.getUniqueId())) out.add(s);
        return out;
    }

    /**
     * False with a null ship or no local player.
     */
    public static boolean onBoard(UUID ship) {
        Minecraft mc = Minecraft.getInstance();
        return ship != null && mc.player != null
                && ship.equals(SableCompat.trackingShip(mc.player));
    }

    /** Whether the block at this position belongs to a hidden ship. */
    public static boolean isHiddenAt(Level level, BlockPos pos) {
        return !hidden.isEmpty() && isHidden(SableCompat.frameIdAt(level, pos));
    }

    /**
     * Null for a projector that has no known box, or has been removed or unloaded.
     */
    static AABB boxOf(ProjectorBlockEntity be) {
        return BOXES.get(be);
    }

    @SubscribeEvent
    public static void onFrame(RenderFrameEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        // Without a level, all state is cleared so nothing from a previous world survives.
        if (mc.level == null) {
            hidden = Set.of();
            hiddenShips = List.of();
            wrapping = List.of();
            insideShips = Set.of();
            BOXES.clear();
            FlywheelHiding.updateEmbeddings(null, List.of());
            return;
        }
        // make sure the main render target has a stencil buffer
        if (!mc.getMainRenderTarget().isStencilEnabled()) mc.getMainRenderTarget().enableStencil();
        // Partial tick lets wrap progress move smoothly between game ticks.
        float pt = mc.getTimer().getGameTimeDeltaPartialTick(false);
        Set<UUID> ids = new HashSet<>();
        List<Hidden> ships = new ArrayList<>();
        List<Wrapping> wraps = new ArrayList<>();
        // Forgets boxes of projectors that were removed or belong to another level.
        BOXES.keySet().removeIf(be -> be.isRemoved() || be.getLevel() != mc.level);
        // ships the viewer is inside this frame
        Set<UUID> insideNow = new HashSet<>();
        for (ProjectorBlockEntity be : ProjectorBlockEntity.loaded()) {
            if (be.isRemoved() || be.getLevel() != mc.level) continue;
            AABB box = SableCompat.localShipBox(be);
            if (box == null) {
                BOXES.remove(be);
                continue;
            }
            BOXES.put(be, box);
            UUID id = be.getShipId();
            // Runs for every projector with a ship before the cloak check, so the hysteresis set
            // covers uncloaked ships too.
            boolean inside = id != null && viewerInside(be, id, box, insideNow);
            // wrap while the projector is wrapping and the viewer is outside
            if (id != null && be.getPhase() == ProjectorBlockEntity.WRAPPING && !inside) {
                HullMesh mesh = CloakRenderer.meshOf(be);
                if (mesh != null) wraps.add(new Wrapping(id, be, mesh, be.wrapProgress(pt)));
            }
            // A ship with several projectors is listed once, from the first cloaked one.
            if (id == null || !be.isCloaked() || ids.contains(id)) continue;
            // never hide a ship the viewer is inside
            if (inside) continue;
            ids.add(id);
            HullMesh hm = CloakRenderer.meshOf(be);
            // With a mesh, the hidden box is the mesh box combined with the ship box through
            // minmax.
            ships.add(new Hidden(id, be, hm != null ? hm.shape.box.minmax(box) : box));
        }
        // Becomes the "was inside" state for next frame's hysteresis.
        insideShips = insideNow;
        Set<UUID> before = hidden;
        hidden = ids.isEmpty() ? Set.of() : ids;
        hiddenShips = ships.isEmpty() ? List.of() : ships;
        boolean wasWrapping = !wrapping.isEmpty();
        wrapping = wraps.isEmpty() ? List.of() : wraps;
        // Every 30th frame is roughly twice a second at 60 fps. Every 4th frame during wrapping
        // tracks the growing skin.
        frame++;
        // refresh when the hidden set changes, periodically while something is
        // hidden or wrapping, and once after wrapping ends
        if (!before.equals(ids)
                || (!ids.isEmpty() && frame % 30 == 0)
                || (!wraps.isEmpty() && frame % 4 == 0)
                || (wasWrapping && wraps.isEmpty())) {
            FlywheelHiding.update(mc.level, ships, wraps);
        }
        // Embeddings are refreshed every frame, unlike the throttled update above.
        FlywheelHiding.updateEmbeddings(mc.level, ships);
    }

    private static Set<UUID> insideShips = Set.of();
    private static long frame;

    /** Whether the camera is inside the ship, with hysteresis: once inside,
     *  leaving needs a larger margin than entering. */
    private static boolean viewerInside(ProjectorBlockEntity be, UUID id, AABB box,
            Set<UUID> insideNow) {
        // already found inside via another projector this frame
        if (insideNow.contains(id)) return true;
        // Being tracked on the ship counts as inside without any geometry test.
        boolean inside = onBoard(id);
        if (!inside) {
            Minecraft mc = Minecraft.getInstance();
            // Uses the camera position, so a detached camera counts by where it is, not where the
            // player is.
            Vec3 local = SableCompat.toLocal(be, mc.gameRenderer.getMainCamera().getPosition());
            boolean wasInside = insideShips.contains(id);
            // sample the hull shape if there is a mesh, otherwise use the box
            HullMesh mesh = CloakRenderer.meshOf(be);
            // Entering needs a shape sample below 0.25, staying needs below 1.0. A sample of 0.5
            // keeps the viewer inside but never lets them enter. The box fallback widens from 1 to
            // 2 blocks the same way.
            if (mesh != null) inside = mesh.shape.sample(local.x, local.y, local.z) < (wasInside ? 1.0 : 0.25);
            else inside = box.inflate(wasInside ? 2.0 : 1.0).contains(local);
        }
        // Recorded so other projectors of the same ship reuse the result.
        if (inside) insideNow.add(id);
        return inside;
    }

    /** Whether a point lies in a hidden ship's box or under a wrapping skin. */
    public static boolean hidePoint(Vec3 p) {
        List<Hidden> ships = hiddenShips;
        List<Wrapping> wraps = wrapping;
        if (ships.isEmpty() && wraps.isEmpty()) return false;
        for (Hidden h : ships) {
            // A 1.5-block margin, wider than the half block used for entities.
            AABB b = h.localBox().inflate(1.5);
            if (b.contains(p) || b.contains(SableCompat.toLocal(h.be(), p))) return true;
        }
        // the point is probed both as given and converted to ship space
        for (Wrapping w : wraps) {
            AABB b = w.mesh().shape.box.inflate(0.5);
            if (b.contains(p) && w.covers(p)) return true;
            Vec3 local = SableCompat.toLocal(w.be(), p);
            if (b.contains(local) && w.covers(local)) return true;
        }
        return false;
    }
}
