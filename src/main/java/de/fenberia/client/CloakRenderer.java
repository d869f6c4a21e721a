package de.fenberia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.fenberia.CamoConfig;
import de.fenberia.HullShape;
import de.fenberia.ProjectorBlock;
import de.fenberia.ProjectorBlockEntity;
import de.fenberia.SableCompat;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders every projector's cloak as shimmering plating over the ship's hull (see {@link HullMesh}):
 * plates appear along the wrap progress, a burst ring sweeps across the hull once the cloak has
 * closed, and on shutdown the surface fades out (flickering when the cloak was broken).
 */
@EventBusSubscriber(modid = "createcamouflage", value = Dist.CLIENT)
public final class CloakRenderer {

    private static final ResourceLocation SKIN = ResourceLocation
            .fromNamespaceAndPath("createcamouflage", "textures/misc/cloak_skin.png");

    private static final double SKIN_DISTANCE = 1.0;
    private static final double SMOOTHING = 1.0;
    private static final int CELLS = 1;
    private static final long MAX_CELLS = 3_000_000L;

    /** Ticks from the off phase until the surface has dissolved completely. */
    private static final int FADE_TICKS = 30;
    /** Ticks of the burst ring after the cloak has closed. */
    private static final int FLASH_TICKS = 24;

    // - persistent per-projector state ----------------------------------------------------------------------------------------------

    private static final class State {
        // surface mesh per hull shape; rebuilt when the scan changes (hash + facing diffs)
        HullShape shape;
        HullMesh mesh;
        CompletableFuture<HullMesh> pending;
        long scanHash;
        long nextScan;
        // phase tracking, off timestamp and breach flag
        int lastPhase = -1;
        long offAt = Long.MIN_VALUE;
        boolean broken;
        long closedAt = Long.MIN_VALUE;
        // smoothed ship speed
        Vec3 lastShipPos;
        double speed;
    }

    private static final Map<ProjectorBlockEntity, State> STATES = new WeakHashMap<>();

    // - tick: phase detection + hull scans ----------------------------------------------------

    private static final double SOUND_RANGE = 16.0;
    private static final double BREAK_RANGE = 32.0;

    @SubscribeEvent
    public static void onTick(final ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        if (mc.isPaused()) return; // no effects while the menu freezes the world
        long now = mc.level.getGameTime();

        // Drops state for removed projectors and for ones left behind in another level, so a
        // dimension change starts every projector fresh.
        STATES.keySet().removeIf(e -> e.isRemoved() || e.getLevel() != mc.level);
        for (ProjectorBlockEntity be : ProjectorBlockEntity.loaded()) {
            if (be.isRemoved() || be.getLevel() != mc.level) continue;
            // A new State starts at lastPhase -1, so the first observed phase reaches onPhase with
            // from == -1.
            State st = STATES.computeIfAbsent(be, e -> new State());

            int phase = be.getPhase();
            if (phase != st.lastPhase) {
                onPhase(be, st, st.lastPhase, phase, now);
                // Assigned only after onPhase, so isIdle still sees -1 during that first call and
                // no sounds play when a projector is first seen.
                st.lastPhase = phase;
            }

            // Smoothed ship speed
            Vec3 sp = SableCompat.shipPosition(be);
            // No sample on the first tick (no previous position); while the position is null the
            // last smoothed speed is kept.
            if (sp != null && st.lastShipPos != null) {
                double sample = sp.distanceTo(st.lastShipPos) * 20.0; // blocks per second at 20 ticks
                // Exponential smoothing: from rest at a steady 5 blocks/s, the first sample gives
                // 1.0 and later ones approach 5.
                st.speed = st.speed * 0.8 + sample * 0.2;
            }
            st.lastShipPos = sp;

            // Scan only while the cloak is on or still fading out (Long.MIN_VALUE = never switched off)
            boolean wanted = be.isCloakOn() || st.offAt != Long.MIN_VALUE && now - st.offAt < FADE_TICKS;
            if (!wanted) continue;

            // A build that returned null keeps the previous mesh; an exceptionally completed
            // future throws from getNow and is swallowed. Either way pending is cleared so a later
            // scan can start a new build.
            if (st.pending != null && st.pending.isDone()) {
                try {
                    HullMesh mesh = st.pending.getNow(null);
                    if (mesh != null) {
                        st.mesh = mesh;
                        st.shape = mesh.shape;
                    }
                } catch (Exception ignored) {}
                st.pending = null;
            }
            if (st.pending == null && now >= st.nextScan) {
                // Rescans at most every 40 ticks and never while a build is in flight; a null ship
                // box also waits the full 40 ticks.
                st.nextScan = now + 40;
                AABB box = SableCompat.localShipBox(be);
                if (box != null) {
                    HullShape.Scan scan = HullShape.scan(be.getLevel(), box,
                            CamoConfig.maxShipBlocks(), CamoConfig.maxScanVolume());
                    Direction facing = facing(be);
                    // Rebuilds only for a non-empty scan within the limits whose hash or facing
                    // changed, or when no mesh exists yet.
                    if (!scan.tooBig() && scan.count() > 0
                            && (scan.hash() != st.scanHash || st.mesh == null || st.mesh.facing != facing)) {
                        st.scanHash = scan.hash();
                        // Build shape and mesh off the main thread
                        Vec3 origin = be.getBlockPos().getCenter();
                        st.pending = CompletableFuture.supplyAsync(() -> {
                            HullShape built = HullShape.build(
                                    scan, SKIN_DISTANCE, SMOOTHING, CELLS, MAX_CELLS);
                            return built == null ? null : HullMesh.build(built, null, facing, origin);
                        }, Util.backgroundExecutor());
                    }
                }
            }
        }
    }

    // - phase transitions: sounds + ramp timestamps -----------------------------------------------------------------------------------

    /** Phase change: sounds and timestamps for the fade ramps. */
    private static void onPhase(ProjectorBlockEntity be, State st, int from, int to, long now) {
        // WRAPPING and CLOAKED count as on; CLOAKED starts the burst ring, COOLDOWN marks a breach.
        boolean wasOn = from == ProjectorBlockEntity.WRAPPING || from == ProjectorBlockEntity.CLOAKED;
        if (to == ProjectorBlockEntity.CLOAKED) {
            st.closedAt = now;
            sound(be, SoundEvents.ILLUSIONER_MIRROR_MOVE, 1f, 1.2f, SOUND_RANGE);
        } else if (to == ProjectorBlockEntity.WRAPPING) {
            // Turning on cancels a fade-out ramp still running from an earlier shutdown.
            st.offAt = Long.MIN_VALUE;
            sound(be, SoundEvents.BEACON_AMBIENT, 1.6f, 0.6f, SOUND_RANGE);
            sound(be, SoundEvents.ILLUSIONER_PREPARE_MIRROR, 0.8f, 0.8f, SOUND_RANGE);
        } else if (wasOn && from != -1) { // on - off (incl. breach): fade ramp
            st.offAt = now;
            st.broken = to == ProjectorBlockEntity.COOLDOWN;
            if (st.broken) {
                sound(be, SoundEvents.GLASS_BREAK, 2f, 0.7f, BREAK_RANGE);
                sound(be, SoundEvents.BEACON_DEACTIVATE, 1.5f, 1.4f, BREAK_RANGE);
            } else {
                sound(be, SoundEvents.BEACON_DEACTIVATE, 0.3f, 1.8f, SOUND_RANGE);
            }
        }
    }

    /** Plays a sound only when the camera is within range of the ship's world-space bounding box. */
    private static void sound(ProjectorBlockEntity be, SoundEvent ev, float vol, float pitch, double range) {
        if (be.getLevel() == null || isIdle(be)) return;
        Vec3 at = SableCompat.toWorld(be.getLevel(), Vec3.atCenterOf(be.getBlockPos()));
        Vec3 ear = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        AABB box = CloakClient.boxOf(be);
        AABB world = box != null ? SableCompat.boxToWorld(be, box) : new AABB(at, at);
        // Per-axis distance from the ear to the box, zero on axes where the ear lies inside it.
        double dx = Math.max(0.0, Math.max(world.minX - ear.x, ear.x - world.maxX));
        double dy = Math.max(0.0, Math.max(world.minY - ear.y, ear.y - world.maxY));
        double dz = Math.max(0.0, Math.max(world.minZ - ear.z, ear.z - world.maxZ));
        // Example: 5 blocks past maxX and within the box on y and z gives 5.
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist > range) return;
        // Linear from full volume at the box to half volume at the range limit: dist 8 of range 16
        // gives 0.75 * vol.
        float v = vol * (float) (1.0 - 0.5 * dist / range); // quieter with distance, never fully cut off
        be.getLevel().playLocalSound(at.x, at.y, at.z, ev, SoundSource.BLOCKS, v, pitch, false);
    }

    /** True until the projector's first phase has been recorded, so no sounds play on load. */
    private static boolean isIdle(ProjectorBlockEntity be) {
        State st = STATES.get(be);
        return st == null || st.lastPhase == -1;
    }

    private static Direction facing(ProjectorBlockEntity be) {
        BlockState state = be.getBlockState();
        // Falls back to NORTH when the block state has no FACING property.
        return state.hasProperty(ProjectorBlock.FACING) ? state.getValue(ProjectorBlock.FACING) : Direction.NORTH;
    }

    // - own particles ------------------------------------------------------

    /** Particles spawned by this mod itself. */
    public static final Set<Object> OWN_PARTICLES = Collections.newSetFromMap(new WeakHashMap<>());
    /** True while this mod spawns its own particles. */
    public static boolean spawningOwn;
    private static final int DISSOLVE_N = 4;

    // - drawing ------------------------------------------------------------------------------------------------------

    @SubscribeEvent
    public static void onRenderLevel(final RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || STATES.isEmpty()) return;

        Vec3 cam = event.getCamera().getPosition();
        PoseStack ps = event.getPoseStack();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        boolean drew = false;

        for (Map.Entry<ProjectorBlockEntity, State> e : STATES.entrySet()) {
            ProjectorBlockEntity be = e.getKey();
            State st = e.getValue();
            if (be.isRemoved() || be.getLevel() != mc.level) continue;
            if (st.mesh == null) continue;
            Matrix4f ship = SableCompat.renderMatrix(be, pt, cam);
            if (ship == null) continue; // no render transform available
            ps.pushPose();
            ps.mulPose(ship);
            // Every projector writes into the same skin buffer under its own ship pose.
            drew |= draw(be, st, pt, ps, buffers, cam);
            ps.popPose();
        }
        // One flush for all projectors, and only when at least one quad was emitted.
        if (drew) buffers.endBatch(CamoRenderTypes.skin(SKIN));
    }

    /** Current hull mesh of a projector, or null before the first build has finished. */
    static HullMesh meshOf(ProjectorBlockEntity be) {
        State st = STATES.get(be);
        return st == null ? null : st.mesh;
    }

    private static float ease(float t) {
        t = Math.max(0.0f, Math.min(1.0f, t));
        return t * t * (3 - 2 * t);
    }

    private static boolean draw(ProjectorBlockEntity be, State st, float pt,
                                PoseStack ps, MultiBufferSource buffers, Vec3 camWorld) {
        HullMesh m = st.mesh;
        Level level = be.getLevel();
        long gt = level.getGameTime();
        float now = gt + pt;
        int phase = be.getPhase();

        boolean onBoard = CloakClient.onBoard(be.getShipId());
        // Faster ships glow more, capped at 1.6: a factor of 0.1 at 5 blocks/s gives 0.95.
        float vis = (float) Math.min(1.6, 0.45 + CamoConfig.speedVisibility() * st.speed);
        float rimK = onBoard ? 0.25f : 0.75f * vis; // own ship: fixed dim rim
        float base = onBoard ? 0.04f : 0.0f;

        float advance = -1.0f;  // burst ring progress 0..1, negative when inactive
        float fade = 1.0f;      // overall brightness
        float flicker = 1.0f;   // breach flicker factor
        float progress;         // wrap progress over the plates

        if (phase == ProjectorBlockEntity.WRAPPING) {
            progress = be.wrapProgress(pt);
        } else if (phase == ProjectorBlockEntity.CLOAKED) {
            progress = 1.0f;
            float since = now - st.closedAt;
            // advance runs 0..1 over FLASH_TICKS after closing: 12 ticks later it is 0.5.
            if (st.closedAt != Long.MIN_VALUE && since >= 0 && since < FLASH_TICKS) advance = since / FLASH_TICKS;
        } else { // off: fade ramp while we linger
            float d = now - st.offAt;
            // Off-phase drawing stops once FADE_TICKS have passed, or when no shutdown was ever
            // recorded.
            if (st.offAt == Long.MIN_VALUE || d < 0 || d > FADE_TICKS) return false;
            float f = d / FADE_TICKS;
            progress = 1.0f;            // all plates fully present
            // Linear fade: 15 of 30 ticks gives half brightness.
            fade = 1.0f - f;
            rimK = 0.9f;                // bright rim while fading
            if (st.broken) {            // breach: flicker
                // Every third tick drops to 0.15; the other ticks overshoot to 1.3.
                flicker = Math.floorMod(gt, 3L) == 0L ? 0.15f : 1.3f;
            }
        }

        // Dim by smoke cloud visibility between camera and ship
        AABB shipBox = CloakClient.boxOf(be);
        Vec3 shipAt = shipBox != null ? SableCompat.boxToWorld(be, shipBox).getCenter()
                : SableCompat.toWorld(level, Vec3.atCenterOf(be.getBlockPos()));
        fade *= SmokeCloudClient.edgeVisibility(camWorld, shipAt, now);
        if (fade <= 0.002f) return false;

        // Offset from the mesh origin to the projector block
        BlockPos bp = be.getBlockPos();
        // Mesh positions are relative to the shape origin; subtracting this offset in plateVertex
        // makes them relative to the projector block.
        float ox = (float) (bp.getX() - m.shape.ox);
        float oy = (float) (bp.getY() - m.shape.oy);
        float oz = (float) (bp.getZ() - m.shape.oz);
        // Camera in mesh space
        Vec3 camAbs = SableCompat.toLocal(be, camWorld);
        // Camera in the same space as m.pos, so view vectors match the displaced vertices.
        double cx = camAbs.x - m.shape.ox;
        double cy = camAbs.y - m.shape.oy;
        double cz = camAbs.z - m.shape.oz;
        // Wrapping at 24000 ticks keeps the float time small enough for smooth sine input; sx
        // repeats every 250 ticks.
        float time = (gt % 24000L) + pt;
        float sx = (time * 0.004f) % 1.0f;
        PoseStack.Pose pose = ps.last();
        VertexConsumer vc = buffers.getBuffer(CamoRenderTypes.skin(SKIN));
        int[] q = m.quads;
        boolean any = false;
        float[] px = new float[4], py = new float[4], pz = new float[4];
        float[] nx = new float[4], ny = new float[4], nz = new float[4];
        float[] kq = new float[4];
        // Boot flicker at the start of the wrap
        float boot = 0.0f;
        // Boot flicker covers only the first 12% of the wrap: pulses over b 0.22-0.36 and
        // 0.46-0.86, with a dip at 0.58-0.62.
        if (phase == ProjectorBlockEntity.WRAPPING && progress < HullMesh.BOOT) {
            float b = progress / HullMesh.BOOT;
            boot = 0.4f * pulse(b, 0.22f, 0.36f) + 0.65f * pulse(b, 0.46f, 0.86f);
            if (b > 0.58f && b < 0.62f) boot *= 0.2f; // short dip
        }
        // Four indices per quad; qi indexes the per-plate arrays.
        for (int qi = 0, i = 0; i < q.length; qi++, i += 4) {
            float t0 = m.plateStart[qi];
            float t1 = m.plateEnd[qi];
            float reachStart = t0 - HullMesh.APPROACH;
            // Plates the wrap has not reached are skipped unless boot flicker or the burst ring
            // could light them.
            if (boot <= 0.002f && progress < reachStart && advance < 0) continue; // not reached yet
            // u = position within the plate's window; reach = fade-in just before its start
            float u = (progress - t0) / (t1 - t0);
            // Ramps 0 to 1 over the 0.05 before t0: halfway there gives 0.5.
            float reach = progress >= t0 ? 1.0f : Math.max(0.0f, (progress - reachStart) / HullMesh.APPROACH);
            float bump = u > 0 && u < 1 ? (float) Math.sin(Math.PI * u) : 0.0f;
            // Decays once the plate is done: 0.035 of progress past t1 leaves e^-1, about 0.37.
            float settle = u >= 1.0f && phase == ProjectorBlockEntity.WRAPPING
                    ? (float) Math.exp(-(progress - t1) / 0.035f) : 0.0f;
            // Burst ring: sweeps across the hull by plate distance once the cloak has closed
            float ring = 0;
            if (advance >= 0) {
                // Gaussian band of width 0.10 centred where 1 - plateDist equals 1.2 * advance; it
                // starts at plateDist 1, reaches 0 at advance of about 0.83, and dims as advance
                // nears 1.
                float dd = 1.0f - m.plateDist[qi] - advance * 1.2f;
                ring = (float) Math.exp(-(dd / 0.10f) * (dd / 0.10f)) * (1.0f - advance);
            }
            // Displacement amplitude along the normals
            float wob = 0.012f + 0.13f * bump + 0.05f * settle + 0.08f * ring
                    + 0.035f * reach * (u < 0 ? 1.0f : 0.0f);
            for (int c = 0; c < 4; c++) {
                int v = q[i + c];
                float x = m.pos[v * 3], y = m.pos[v * 3 + 1], z = m.pos[v * 3 + 2];
                nx[c] = m.nor[v * 3]; ny[c] = m.nor[v * 3 + 1]; nz[c] = m.nor[v * 3 + 2];
                // Weights 0.6 and 0.4 keep w within -1..1, so no corner moves more than wob along
                // its normal.
                float w = 0.6f * (float) Math.sin(time * 0.42f + x * 1.7f + y * 1.3f + z * 1.1f)
                        + 0.4f * (float) Math.sin(time * 0.27f - x * 0.9f + z * 1.9f + y * 0.7f);
                px[c] = x + nx[c] * wob * w;
                py[c] = y + ny[c] * wob * w;
                pz[c] = z + nz[c] * wob * w;
            }
            boolean visible = false;
            for (int c = 0; c < 4; c++) {
                double dx = cx - px[c], dy = cy - py[c], dz = cz - pz[c];
                double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Absolute cosine between view ray and normal; the length guard covers a camera
                // sitting on the vertex.
                float facing = len < 1.0e-6 ? 1.0f : (float) Math.abs((dx * nx[c] + dy * ny[c] + dz * nz[c]) / len);
                float rim = 1.0f - facing;
                // Cubing concentrates glow at grazing angles: facing 0.5 gives only 0.125.
                rim = rim * rim * rim; // narrow rim
                float kk = boot * rim;
                if (u < 0) {
                    // before the plate's window: faint fade-in
                    kk += rimK * rim * 0.75f * reach * reach + 0.03f * reach * reach;
                } else if (u < 1) {
                    float fast = 0.5f + 0.5f * (float) Math.sin(
                            time * 0.6f + (px[c] * 2.1f + py[c] * 1.7f - pz[c] * 1.3f));
                    kk += rimK * rim * (1.0f + 1.4f * bump * fast) + 0.11f * bump * (0.4f + 0.6f * fast);
                } else {
                    float ripple = 0.5f + 0.5f * (float) Math.sin(
                            time * 0.11f + (px[c] * 0.7f + py[c] * 1.1f - pz[c] * 0.5f));
                    kk += base + rimK * rim * (0.85f + 0.3f * ripple) + 0.45f * settle * rim
                            + 0.6f * ring * rim + 0.04f * ring;
                }
                kq[c] = kk * fade * flicker;
                visible |= kq[c] > 0.002f;
            }
            // A quad is emitted only if some corner is bright enough to see.
            if (!visible) continue;
            any = true;
            float ax = Math.abs(m.nor[q[i] * 3]), ay = Math.abs(m.nor[q[i] * 3 + 1]),
                    az = Math.abs(m.nor[q[i] * 3 + 2]);
            // Texture projection plane follows the first corner's dominant normal axis; ties
            // prefer x, then y.
            int axis = ax >= ay && ax >= az ? 0 : ay >= az ? 1 : 2;
            for (int c = 0; c < 4; c++) {
                plateVertex(vc, pose, kq[c], 200, 228, 255, px[c], py[c], pz[c],
                        nx[c], ny[c], nz[c], axis, ox, oy, oz, sx);
            }
        }
        return any;
    }

    /** Sub-rectangle (u0,v0)-(u1,v1) of a quad, bilinearly interpolated over its corners
     *  and transformed by the ship matrix. */
    private static float[] transformQuad(Matrix4f ship, Vector3f tmp,
                                         float[] x, float[] y, float[] z,
                                         float u0, float v0, float u1, float v1) {
        float[] quad = new float[12];
        float[] us = {u0, u1, u1, u0};
        float[] vs = {v0, v0, v1, v1};
        for (int c = 0; c < 4; c++) {
            float u = us[c], v = vs[c];
            // Bilinear weights in corner order 0..3, matching us/vs; (0,0)-(1,1) reproduces the
            // original corners.
            float w0 = (1 - u) * (1 - v), w1 = u * (1 - v), w2 = u * v, w3 = (1 - u) * v;
            ship.transformPosition(w0 * x[0] + w1 * x[1] + w2 * x[2] + w3 * x[3],
                    w0 * y[0] + w1 * y[1] + w2 * y[2] + w3 * y[3],
                    w0 * z[0] + w1 * z[1] + w2 * z[2] + w3 * z[3], tmp);
            quad[c * 3] = tmp.x;
            quad[c * 3 + 1] = tmp.y;
            quad[c * 3 + 2] = tmp.z;
        }
        return quad;
    }

    /**
     * Emits the currently covered parts of wrapping hulls as transformed quads.
     * Fully covered quads are emitted whole, partially covered ones as cells of a 4x4 grid.
     * Returns the number of quads emitted.
     */
    static int coveredQuads(Vec3 cam, float pt, Consumer<float[]> out) {
        int count = 0;
        for (Map.Entry<ProjectorBlockEntity, State> e : STATES.entrySet()) {
            ProjectorBlockEntity be = e.getKey();
            HullMesh m = e.getValue().mesh;
            // Only WRAPPING meshes with plate timing, whose ship is reported as wrapping,
            // contribute.
            if (be.isRemoved() || m == null || m.plateEnd == null
                    || be.getPhase() != ProjectorBlockEntity.WRAPPING) continue;
            if (!CloakClient.isWrapping(be.getShipId())) continue;
            Matrix4f ship = SableCompat.renderMatrix(be, pt, cam);
            if (ship == null) continue;
            float progress = be.wrapProgress(pt);
            BlockPos bp = be.getBlockPos();
            // Opposite sign to draw: added to m.pos, giving positions relative to the projector
            // block.
            float ox = (float) (m.shape.ox - bp.getX()),
                    oy = (float) (m.shape.oy - bp.getY()),
                    oz = (float) (m.shape.oz - bp.getZ());
            Vector3f tmp = new Vector3f();
            int[] q = m.quads;
            float[] cxs = new float[4], cys = new float[4], czs = new float[4];
            for (int qi = 0, i = 0; i < q.length; qi++, i += 4) {
                float cov = m.coverage(qi, progress);
                if (cov <= 0) continue;
                for (int c = 0; c < 4; c++) {
                    int v = q[i + c];
                    cxs[c] = m.pos[v * 3] + ox;
                    cys[c] = m.pos[v * 3 + 1] + oy;
                    czs[c] = m.pos[v * 3 + 2] + oz;
                }
                if (cov >= 1) {
                    out.accept(transformQuad(ship, tmp, cxs, cys, czs, 0, 0, 1, 1));
                    count++;
                    continue;
                }
                // Sub-divide the quad and order the cells by the wrap coordinate plus noise.
                float a0 = (float) m.along(m.shape.ox + cxs[0] - ox, m.shape.oz + czs[0] - oz);
                float a1 = (float) m.along(m.shape.ox + cxs[1] - ox, m.shape.oz + czs[1] - oz);
                float a2 = (float) m.along(m.shape.ox + cxs[2] - ox, m.shape.oz + czs[2] - oz);
                float a3 = (float) m.along(m.shape.ox + cxs[3] - ox, m.shape.oz + czs[3] - oz);
                float aMin = Math.min(Math.min(a0, a1), Math.min(a2, a3));
                // Floor of 0.001 avoids dividing by zero when all corners share one wrap
                // coordinate.
                float aSpan = Math.max(0.001f, Math.max(Math.max(a0, a1), Math.max(a2, a3)) - aMin);
                final int steps = 4;
                float step = 1.0f / steps;
                for (int gu = 0; gu < steps; gu++) {
                    for (int gv = 0; gv < steps; gv++) {
                        float uc = (gu + 0.5f) * step, vc = (gv + 0.5f) * step;
                        float ac = (1 - uc) * (1 - vc) * a0 + uc * (1 - vc) * a1
                                + uc * vc * a2 + (1 - uc) * vc * a3;
                        // 70% per-cell noise, 30% position along the wrap; a cell shows once its
                        // order falls below the coverage. The seed is distinct per cell while the
                        // grid stays under 8 steps.
                        float order = 0.7f * HullMesh.rand(qi * 64 + gu * 8 + gv)
                                + 0.3f * (ac - aMin) / aSpan;
                        if (order < cov) {
                            out.accept(transformQuad(ship, tmp, cxs, cys, czs,
                                    gu * step, gv * step, (gu + 1) * step, (gv + 1) * step));
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /** Bell-shaped factor > 0 between a and b, 0 outside. */
    private static float pulse(float x, float a, float b) {
        if (x <= a || x >= b) return 0f;
        return (float) Math.sin(Math.PI * (x - a) / (b - a));
    }

    private static float easeOutBack(float t) {
        float c1 = 1.70158f;
        float c3 = c1 + 1.0f;
        float u = t - 1.0f;
        return 1.0f + c3 * u * u * u + c1 * u * u;
    }

    private static float easeOutCubic(float t) {
        float u = 1.0f - t;
        return 1.0f - u * u * u;
    }

    /** One plating vertex; texture coordinates are projected onto the plane of the quad's
     *  dominant normal axis and scrolled over time. */
    private static void plateVertex(VertexConsumer vc, PoseStack.Pose pose, float kk,
                                    int cr, int cg, int cb, float x, float y, float z, float nx, float ny, float nz,
                                    int axis, float ox, float oy, float oz, float sx) {
        float u, w;
        if (axis == 0) {
            // Texture repeats every 6 blocks; v scrolls at 0.6 times the u rate.
            u = z / 6.0f;
            w = y / 6.0f;
        } else if (axis == 1) {
            u = x / 6.0f;
            w = z / 6.0f;
        } else {
            u = x / 6.0f;
            w = y / 6.0f;
        }
        // Negative brightness clamps to black; values above 1 saturate per channel, e.g. 1.2 * 228
        // caps at 255.
        kk = Math.max(0.0f, kk);
        int r = Math.min(255, (int) (cr * kk));
        int g = Math.min(255, (int) (cg * kk));
        int b = Math.min(255, (int) (cb * kk));
        vc.addVertex(pose, x - ox, y - oy, z - oz).setColor(r, g, b, 255)
                .setUv(u + sx, w - sx * 0.6f).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT).setNormal(pose, nx, ny, nz);
    }
}
