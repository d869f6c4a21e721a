/*
 * Turns the solid blocks of a world region into a voxel signed-distance field, negative inside,
 * and answers point, normal and segment queries against it. scan reads the region into a bit set,
 * growing the box while solids touch its edge. build fills enclosed air in that set, runs a
 * squared Euclidean distance transform, subtracts the offset and optionally box-blurs the result
 * into f. The constructor derives the bounding box, centre, extent and a surface-area estimate
 * from f. sample interpolates f and adds the distance beyond the grid; inside, normal and
 * segmentHit all go through sample.
 */
package de.fenberia;

import java.util.BitSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Eine voxelisierte SDF-Hülle mit festem Überstand (Dilation). Innen < 0.
 */
public final class HullShape {
    /**
     * scanOnce treats blocks with this id like air; its null and air checks cover a lookup that
     * does not resolve to a real block.
     */
    private static final ResourceLocation BARRIER_LIGHT =
            ResourceLocation.fromNamespaceAndPath("schildgenerator", "barrier_light");

    /**
     * Grid origin is the corner of cell (0,0,0) and h is the cell edge in blocks, so cell i spans
     * ox+i*h to ox+(i+1)*h and its centre lies at ox+(i+0.5)*h.
     */
    public final double ox, oy, oz, h;
    public final int nx, ny, nz;
    /**
     * One value per cell at index (k*ny+j)*nx+i, x varying fastest; values are distances in
     * blocks.
     */
    public final float[] f;
    public final Vec3 center;
    /**
     * extent is half the diagonal of box; area is the estimate computed at the end of the
     * constructor.
     */
    public final double extent, area;
    public final AABB box;
    /**
     * blocks is the solid count from the scan, and key is settingsKey of the scan and build
     * parameters.
     */
    public final int blocks;
    public final long key;

    private HullShape(double ox, double oy, double oz, double h, int nx, int ny, int nz,
                      float[] f, int blocks, long key) {
        this.ox = ox; this.oy = oy; this.oz = oz; this.h = h;
        this.nx = nx; this.ny = ny; this.nz = nz;
        this.f = f;
        this.blocks = blocks;
        this.key = key;

        // Minima start past any valid index and maxima at -1, so the first inside cell sets both;
        // maxI still negative after the loop means no cell is inside.
        int minI = nx, minJ = ny, minK = nz, maxI = -1, maxJ = -1, maxK = -1;
        long faces = 0;
        for (int k = 0; k < nz; k++) for (int j = 0; j < ny; j++) for (int i = 0; i < nx; i++) {
            int idx = (k * ny + j) * nx + i;
            boolean in = f[idx] < 0f;
            if (in) {
                if (i < minI) minI = i;
                if (i > maxI) maxI = i;
                if (j < minJ) minJ = j;
                if (j > maxJ) maxJ = j;
                if (k < minK) minK = k;
                if (k > maxK) maxK = k;
            }
            // Each neighbouring pair with differing signs is one boundary face; only the +1
            // neighbour is checked, so each shared face counts once and grid-border faces are not
            // counted.
            if (i + 1 < nx && in != (f[idx + 1] < 0f)) faces++;
            if (j + 1 < ny && in != (f[idx + nx] < 0f)) faces++;
            if (k + 1 < nz && in != (f[idx + nx * ny] < 0f)) faces++;
        }
        // With no inside cell the box collapses to the origin point, giving center at the origin
        // and extent 0.
        if (maxI < 0) {
            this.box = new AABB(ox, oy, oz, ox, oy, oz);
        } else {
            // The box runs from the low edge of the lowest inside cell to the high edge of the
            // highest, e.g. h=0.5, minI=3, maxI=6 spans ox+1.5 to ox+3.5.
            this.box = new AABB(ox + minI * h, oy + minJ * h, oz + minK * h,
                    ox + (maxI + 1) * h, oy + (maxJ + 1) * h, oz + (maxK + 1) * h);
        }
        this.center = box.getCenter();
        double ex = box.getXsize() / 2.0, ey = box.getYsize() / 2.0, ez = box.getZsize() / 2.0;
        this.extent = Math.sqrt(ex * ex + ey * ey + ez * ez);
        // Each face has area h*h; dividing by 1.5 scales the voxel staircase total down, because a
        // voxel surface overstates a slanted smooth surface. 600 faces at h=0.5 give 600*0.25/1.5
        // = 100.
        this.area = faces * h * h / 1.5;
    }

    /**
     * Clamping makes the i+1 neighbour of the last cell, and any out-of-grid index, reuse the
     * border value.
     */
    private float at(int i, int j, int k) {
        i = Math.max(0, Math.min(nx - 1, i));
        j = Math.max(0, Math.min(ny - 1, j));
        k = Math.max(0, Math.min(nz - 1, k));
        return f[(k * ny + j) * nx + i];
    }

    /** Signed distance mit trilinearem Sampling + Außendistanz-Fallback. */
    public double sample(double x, double y, double z) {
        // Subtracting 0.5 makes integer grid coordinates land on cell centres, e.g. h=0.5 and
        // x-ox=1.0 give gx=1.5, halfway between cells 1 and 2 with tx=0.5.
        double gx = (x - ox) / h - 0.5, gy = (y - oy) / h - 0.5, gz = (z - oz) / h - 0.5;
        double cx = Math.max(0.0, Math.min(nx - 1, gx));
        double cy = Math.max(0.0, Math.min(ny - 1, gy));
        double cz = Math.max(0.0, Math.min(nz - 1, gz));
        int i = (int) Math.floor(cx), j = (int) Math.floor(cy), k = (int) Math.floor(cz);
        double tx = cx - i, ty = cy - j, tz = cz - k;
        // Interpolation runs along x in these four lines, then along y and z in the next line.
        double c00 = at(i, j, k) * (1 - tx) + at(i + 1, j, k) * tx;
        double c10 = at(i, j + 1, k) * (1 - tx) + at(i + 1, j + 1, k) * tx;
        double c01 = at(i, j, k + 1) * (1 - tx) + at(i + 1, j, k + 1) * tx;
        double c11 = at(i, j + 1, k + 1) * (1 - tx) + at(i + 1, j + 1, k + 1) * tx;
        double v = (c00 * (1 - ty) + c10 * ty) * (1 - tz) + (c01 * (1 - ty) + c11 * ty) * tz;
        // This is the distance in blocks from the query point to the clamped point: zero inside
        // the grid, so beyond the grid the border value grows with Euclidean distance and far
        // points stay positive.
        double ddx = (gx - cx) * h, ddy = (gy - cy) * h, ddz = (gz - cz) * h;
        return v + Math.sqrt(ddx * ddx + ddy * ddy + ddz * ddz);
    }

    /**
     * A value of exactly zero counts as outside.
     */
    public boolean inside(double x, double y, double z) { return sample(x, y, z) < 0.0; }

    /** Normale = Gradient der SDF (immer außen, egal wie weit der Punkt in der Hülle steckt). */
    public Vec3 normal(Vec3 p) {
        // Central differences with a half-cell step take six samples; a gradient with squared
        // length below 1e-12 falls back to straight up.
        double e = h * 0.5;
        double dx = sample(p.x + e, p.y, p.z) - sample(p.x - e, p.y, p.z);
        double dy = sample(p.x, p.y + e, p.z) - sample(p.x, p.y - e, p.z);
        double dz = sample(p.x, p.y, p.z + e) - sample(p.x, p.y, p.z - e);
        Vec3 n = new Vec3(dx, dy, dz);
        return (n.lengthSqr() < 1e-12) ? new Vec3(0, 1, 0) : n.normalize();
    }

    /**
     * Schnittpunktsuche: Abtasten der SDF entlang der Strecke in halben Zellschritten +
     * Bisektion beim ersten Vorzeichenwechsel. Liefert null, wenn die Strecke die Hülle nicht kreuzt.
     */
    public Vec3 segmentHit(Vec3 from, Vec3 to) {
        // Zero-length segments return null without sampling.
        double len = from.distanceTo(to);
        if (len < 1e-6) return null;
        // Schneller AABB-Reject (1 Block Puffer)
        if (box.inflate(1.0).clip(from, to).isEmpty() && !box.inflate(1.0).contains(from)) return null;
        // Steps are at most half a cell long, e.g. len=3 and h=0.5 give 12 steps of 0.25.
        int steps = Math.max(1, (int) Math.ceil(len / (h * 0.5)));
        double prevT = 0.0;
        double prev = sample(from.x, from.y, from.z);
        for (int s = 1; s <= steps; s++) {
            double t = (double) s / steps;
            Vec3 q = from.lerp(to, t);
            double v = sample(q.x, q.y, q.z);
            // A sign change brackets the surface between prevT and t; twelve halvings shrink that
            // bracket to 1/4096 of one step, and lo stays on the previous sample's side, so a
            // segment starting inside returns its exit point.
            if ((prev < 0) != (v < 0)) {
                double lo = prevT, hi = t;
                boolean loInside = prev < 0;
                for (int it = 0; it < 12; it++) {
                    double m = (lo + hi) / 2.0;
                    Vec3 mq = from.lerp(to, m);
                    if ((sample(mq.x, mq.y, mq.z) < 0) == loInside) lo = m; else hi = m;
                }
                return from.lerp(to, (lo + hi) / 2.0);
            }
            prev = v;
            prevT = t;
        }
        return null;
    }

    // ---------- Scan ----------

    public record Scan(int minX, int minY, int minZ, int sx, int sy, int sz,
                       BitSet solid, int count, long hash, boolean tooBig) {
        /**
         * Same x-fastest layout as f, with sx and sy as strides.
         */
        boolean get(int x, int y, int z) { return solid.get((z * sy + y) * sx + x); }
    }

    /**
     * Defaults to skipping columns in unloaded chunks.
     */
    public static Scan scan(Level level, AABB localBox, int maxBlocks, long maxVolume) {
        return scan(level, localBox, maxBlocks, maxVolume, true);
    }

    /**
     * Scannt die Box. {@code checkChunks} true = Spalten in nicht geladenen Chunks werden übersprungen.
     *
     * Liegen feste Blöcke am Rand des Scanbereichs, wächst die Box an dieser Seite um
     * 4 Blöcke und es wird neu gescannt (höchstens 12 Runden).
     */
    public static Scan scan(Level level, AABB localBox, int maxBlocks, long maxVolume,
                            boolean checkChunks) {
        // Each round checks all six faces of the scanned volume for solids and rescans with every
        // touched side pushed out by 4 blocks; it stops on an untouched box, an empty or too-big
        // scan, or after 12 rounds, so a side grows by at most 48 blocks.
        AABB box = localBox;
        Scan scan = scanOnce(level, box, maxBlocks, maxVolume, checkChunks);
        for (int round = 0; round < 12 && !scan.tooBig() && scan.count() > 0; round++) {
            final int grow = 4;
            // Order is minX, minY, minZ, maxX, maxY, maxZ, matching the AABB constructor below.
            final double[] grown = {0, 0, 0, 0, 0, 0};
            int sx = scan.sx(), sy = scan.sy(), sz = scan.sz();
            for (int z = 0; z < sz; z++)
                for (int y = 0; y < sy; y++)
                    for (int x = 0; x < sx; x++) {
                        if (!scan.get(x, y, z)) continue;
                        if (x == 0) grown[0] = grow;
                        if (y == 0) grown[1] = grow;
                        if (z == 0) grown[2] = grow;
                        if (x == sx - 1) grown[3] = grow;
                        if (y == sy - 1) grown[4] = grow;
                        if (z == sz - 1) grown[5] = grow;
                    }
            // grow is positive, so a zero sum means no side was touched.
            if (grown[0] + grown[1] + grown[2] + grown[3] + grown[4] + grown[5] == 0) break;
            box = new AABB(box.minX - grown[0], box.minY - grown[1], box.minZ - grown[2],
                    box.maxX + grown[3], box.maxY + grown[4], box.maxZ + grown[5]);
            scan = scanOnce(level, box, maxBlocks, maxVolume, checkChunks);
        }
        return scan;
    }

    private static Scan scanOnce(Level level, AABB localBox, int maxBlocks, long maxVolume,
                                 boolean checkChunks) {
        // One extra block is added on every side past floor/ceil: minX 10.3 gives 9, and maxX 12.0
        // gives sx = 12+1-9 = 4, covering x 9 to 12.
        int minX = (int) Math.floor(localBox.minX) - 1, minY = (int) Math.floor(localBox.minY) - 1, minZ = (int) Math.floor(localBox.minZ) - 1;
        int sx = (int) Math.ceil(localBox.maxX) + 1 - minX, sy = (int) Math.ceil(localBox.maxY) + 1 - minY, sz = (int) Math.ceil(localBox.maxZ) + 1 - minZ;
        // The volume is multiplied in long so large boxes cannot overflow; empty or oversized
        // boxes come back as tooBig with zero sizes.
        if (sx <= 0 || sy <= 0 || sz <= 0 || (long) sx * sy * sz > maxVolume) return new Scan(minX, minY, minZ, 0, 0, 0, new BitSet(), 0, 0, true);
        BitSet solid = new BitSet(sx * sy * sz);
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        Block light = BuiltInRegistries.BLOCK.get(BARRIER_LIGHT);
        int count = 0;
        long hash = 1469598103934665603L;
        // z and x run outside y so the chunk test runs once per column; block >> 4 is the chunk
        // coordinate.
        for (int z = 0; z < sz; z++) for (int x = 0; x < sx; x++) {
            int wx = minX + x, wz = minZ + z;
            if (checkChunks && !level.hasChunk(wx >> 4, wz >> 4)) continue; // nicht geladen → überspringen
            for (int y = 0; y < sy; y++) {
                mp.set(wx, minY + y, wz);
                BlockState s = level.getBlockState(mp);
                if (s.isAir()) continue;
                if (light != null && light != Blocks.AIR && s.is(light)) continue;
                // Only blocks that are neither air nor the light block count as solid.
                solid.set((z * sy + y) * sx + x);
                count++;
                // Per-block terms are added, so the hash is independent of visit order and wraps
                // on overflow.
                hash += ((long) wx * 73856093L ^ (long) (minY + y) * 19349663L ^ (long) wz * 83492791L) * 1099511628211L;
                // Past maxBlocks the scan stops with a partial bit set and tooBig set, which also
                // ends the growth loop in scan.
                if (count > maxBlocks) return new Scan(minX, minY, minZ, sx, sy, sz, solid, count, hash, true);
            }
        }
        // The final count is folded into the hash of a complete scan only.
        return new Scan(minX, minY, minZ, sx, sy, sz, solid, count, hash * 31 + count, false);
    }

    /** Hash aus Scan und Modell-Parametern. */
    public static long settingsKey(Scan scan, double offset, double smoothing, int cellsPerBlock) {
        // Any change in scan hash, offset, smoothing or resolution gives a different key in most
        // cases.
        return scan.hash() * 31 + Double.hashCode(offset) * 17L + Double.hashCode(smoothing) * 13L + cellsPerBlock;
    }

    // ---------- Build ----------

    public static HullShape build(Scan scan, double offset, double smoothing, int cellsPerBlock, long maxCells) {
        // Returns null for oversized or empty scans, and below when no resolution fits maxCells.
        if (scan.tooBig() || scan.count() == 0) return null;
        double pad = offset + smoothing + 2.0;          // Platz für Dilation und Blur im Außenraum
        int nx = 0, ny = 0, nz = 0; double h = 0; boolean found = false;
        // Cells per block are tried from finest to coarsest, skipping those above max(1,
        // cellsPerBlock). For a 20x10x20 scan with pad 4, c=2 needs 56*36*56 = 112896 cells; with
        // maxCells 100000 it falls to c=1 with 14112 cells and h=1.
        for (double c : new double[]{4, 3, 2, 1, 0.5, 0.25}) {
            if (c > Math.max(1, cellsPerBlock)) continue;
            nx = (int) Math.ceil((scan.sx() + 2 * pad) * c);
            ny = (int) Math.ceil((scan.sy() + 2 * pad) * c);
            nz = (int) Math.ceil((scan.sz() + 2 * pad) * c);
            if ((long) nx * ny * nz <= maxCells) { h = 1.0 / c; found = true; break; }
        }
        if (!found) return null;

        // The returned set holds the scan's solids plus air closed off by fillCavities.
        BitSet solid = fillCavities(scan);    // eingeschlossene Löcher → gefüllt

        double ox = scan.minX() - pad, oy = scan.minY() - pad, oz = scan.minZ() - pad;
        int n = nx * ny * nz;
        // A large finite value instead of infinity keeps edt1d's parabola intersections free of
        // infinity minus infinity.
        double INF = 1e20;
        double[] g = new double[n];
        for (int k = 0; k < nz; k++) {
            // Each cell centre is mapped to the scan block containing it; cells outside the scan
            // box count as air.
            int bz = (int) Math.floor(oz + (k + 0.5) * h) - scan.minZ();
            for (int j = 0; j < ny; j++) {
                int by = (int) Math.floor(oy + (j + 0.5) * h) - scan.minY();
                for (int i = 0; i < nx; i++) {
                    int bx = (int) Math.floor(ox + (i + 0.5) * h) - scan.minX();
                    boolean s = bx >= 0 && by >= 0 && bz >= 0 && bx < scan.sx() && by < scan.sy() && bz < scan.sz()
                            && solid.get((bz * scan.sy() + by) * scan.sx() + bx);
                    g[(k * ny + j) * nx + i] = s ? 0.0 : INF;
                }
            }
        }
        // Afterwards g holds the squared distance, in cells, to the nearest solid cell centre.
        edt3d(g, nx, ny, nz);

        float[] f = new float[n];
        // Scaling by h gives blocks, and subtracting offset dilates: with offset 1.5 and h=0.5, a
        // cell two cells from solid gets 1.0-1.5 = -0.5, and solid cells get -1.5.
        for (int idx = 0; idx < n; idx++) f[idx] = (float) (Math.sqrt(g[idx]) * h - offset);

        // Glätten (Box-Blur über die Außendistanz → am Rand weich auslaufend)
        int r = (int) Math.round(smoothing / h);
        if (r > 0) {
            blur(f, nx, ny, nz, r);
            blur(f, nx, ny, nz, r);             // "two-pass"-Effekt → gaußähnlicher Rand
            // Innen komplett negativ halten (Durchdringungssicherheit gegen Blur-Shrinkage)
            float worst = Float.NEGATIVE_INFINITY;
            // worst is the highest blurred value among originally solid cells (g == 0). If
            // worst+0.3 is positive, the whole field is lowered by that amount, so every solid
            // cell ends at or below -0.3 and the hull grows outward equally; worst 0.1 shifts
            // everything down by 0.4.
            for (int idx = 0; idx < n; idx++) if (g[idx] == 0 && f[idx] > worst) worst = f[idx];
            float extra = worst + 0.3f;
            if (extra > 0) for (int idx = 0; idx < n; idx++) f[idx] -= extra;
        }

        return new HullShape(ox, oy, oz, h, nx, ny, nz, f, scan.count(), settingsKey(scan, offset, smoothing, cellsPerBlock));
    }

    /**
     * Radius des morphologischen Schließens in {@link #fillCavities}: Luft, die von außen nur durch
     * Engstellen unterhalb dieses Radius erreichbar ist, wird gefüllt.
     */
    public static final int CLOSE_RADIUS = 5;

    /**
     * Closes the solid set morphologically with radius CLOSE_RADIUS. It marks as outside the air
     * reachable from the padded border through cells farther than the radius from any solid, then
     * fills every scan cell farther than the radius from that region. The result, in the scan's
     * layout, holds every solid plus narrow-mouthed pockets and inner corners.
     */
    static BitSet fillCavities(Scan scan) {
        // Padding by radius+2 puts every border cell at least 7 cells from any solid, so 49 > 25
        // and all of them seed the flood fill.
        int pad = CLOSE_RADIUS + 2;
        int sx = scan.sx(), sy = scan.sy(), sz = scan.sz();
        int bx = sx + 2 * pad, by = sy + 2 * pad, bz = sz + 2 * pad;
        int n = bx * by * bz;
        // The large finite value serves the same purpose as in build.
        double INF = 1e20;
        double[] g = new double[n];
        for (int z = 0; z < bz; z++) for (int y = 0; y < by; y++) for (int x = 0; x < bx; x++) {
            int sxx = x - pad, syy = y - pad, szz = z - pad;
            boolean s = sxx >= 0 && syy >= 0 && szz >= 0 && sxx < sx && syy < sy && szz < sz && scan.get(sxx, syy, szz);
            g[(z * by + y) * bx + x] = s ? 0.0 : INF;
        }
        edt3d(g, bx, by, bz);                           // g = Distanz² zum nächsten festen Block (in Block²)
        double radiusSq = (double) CLOSE_RADIUS * CLOSE_RADIUS;
        // Floodfill vom Grid-Rand über Zellen, die weiter als der Radius von festen Blöcken entfernt sind:
        // was er erreicht, gilt als außen.
        BitSet outside = new BitSet(n);
        // Each cell is marked before it is enqueued, so it enters at most once and n slots
        // suffice.
        int[] queue = new int[n];
        int head = 0, tail = 0;
        for (int z = 0; z < bz; z++) for (int y = 0; y < by; y++) for (int x = 0; x < bx; x++) {
            // Only cells on the six faces of the padded box are seeds.
            if (x != 0 && y != 0 && z != 0 && x != bx - 1 && y != by - 1 && z != bz - 1) continue;
            int i = (z * by + y) * bx + x;
            if (g[i] > radiusSq && !outside.get(i)) {
                outside.set(i);
                queue[tail++] = i;
            }
        }
        while (head < tail) {
            int i = queue[head++];
            // Inverts the x-fastest index into its three coordinates.
            int ix = i % bx, iy = (i / bx) % by, iz = i / (bx * by);
            for (int d = 0; d < 6; d++) {
                int xx = ix + (d == 0 ? 1 : d == 1 ? -1 : 0);
                int yy = iy + (d == 2 ? 1 : d == 3 ? -1 : 0);
                int zz = iz + (d == 4 ? 1 : d == 5 ? -1 : 0);
                if (xx < 0 || yy < 0 || zz < 0 || xx >= bx || yy >= by || zz >= bz) continue;
                int ii = (zz * by + yy) * bx + xx;
                if (!outside.get(ii) && g[ii] > radiusSq) {
                    outside.set(ii);
                    queue[tail++] = ii;
                }
            }
        }
        // The second transform dilates the reached region back by the radius; cells beyond it stay
        // enclosed.
        for (int i = 0; i < n; i++) g[i] = outside.get(i) ? 0.0 : INF;
        edt3d(g, bx, by, bz);                           // Distanz² zur nächsten Außenzelle
        BitSet filled = new BitSet(sx * sy * sz);
        for (int z = 0; z < sz; z++) for (int y = 0; y < sy; y++) for (int x = 0; x < sx; x++) {
            int i = (z * sy + y) * sx + x;
            // Strictly farther than the radius from any outside cell means filled, as do all
            // original solids.
            if (scan.solid().get(i) || g[((z + pad) * by + (y + pad)) * bx + (x + pad)] > radiusSq) filled.set(i);
        }
        return filled;
    }

    // ---------- 3D Euklidische Distanz-Transformation (Felzenszwalb/Huttenlocher) ----------

    private static void edt3d(double[] g, int nx, int ny, int nz) {
        // Runs the 1D transform along x, then y, then z. Buffers sized to the longest axis are
        // reused for every line, with one extra slot in z for the envelope bound. Afterwards each
        // entry is the minimum over all cells of input plus squared index distance, so with 0/INF
        // input it is the squared distance to the nearest zero cell.
        int m = Math.max(nx, Math.max(ny, nz));
        double[] f = new double[m], d = new double[m];
        int[] v = new int[m];
        double[] z = new double[m + 1];
        for (int k = 0; k < nz; k++) for (int j = 0; j < ny; j++) {
            int base = (k * ny + j) * nx;
            for (int i = 0; i < nx; i++) f[i] = g[base + i];
            edt1d(f, d, v, z, nx);
            for (int i = 0; i < nx; i++) g[base + i] = d[i];
        }
        for (int k = 0; k < nz; k++) for (int i = 0; i < nx; i++) {
            for (int j = 0; j < ny; j++) f[j] = g[(k * ny + j) * nx + i];
            edt1d(f, d, v, z, ny);
            for (int j = 0; j < ny; j++) g[(k * ny + j) * nx + i] = d[j];
        }
        for (int j = 0; j < ny; j++) for (int i = 0; i < nx; i++) {
            for (int k = 0; k < nz; k++) f[k] = g[(k * ny + j) * nx + i];
            edt1d(f, d, v, z, nz);
            for (int k = 0; k < nz; k++) g[(k * ny + j) * nx + i] = d[k];
        }
    }

    /**
     * Builds the lower envelope of parabolas f[q]+(x-q)^2: v holds the apexes of the envelope's
     * parabolas, and z[k] to z[k+1] is the range where parabola k is lowest. s is where the new
     * parabola meets the current top one.
     */
    private static void edt1d(double[] f, double[] d, int[] v, double[] z, int n) {
        int k = 0; v[0] = 0; z[0] = Double.NEGATIVE_INFINITY; z[1] = Double.POSITIVE_INFINITY;
        for (int q = 1; q < n; q++) {
            double s = ((f[q] + (double) q * q) - (f[v[k]] + (double) v[k] * v[k])) / (2.0 * q - 2.0 * v[k]);
            // Parabolas hidden under the new one are popped; z[0] is negative infinity, so k never
            // drops below 0.
            while (s <= z[k]) { k--; s = ((f[q] + (double) q * q) - (f[v[k]] + (double) v[k] * v[k])) / (2.0 * q - 2.0 * v[k]); }
            k++; v[k] = q; z[k] = s; z[k + 1] = Double.POSITIVE_INFINITY;
        }
        k = 0;
        for (int q = 0; q < n; q++) {
            while (z[k + 1] < q) k++;
            double dq = q - v[k];
            d[q] = dq * dq + f[v[k]];
        }
    }

    /**
     * Applies a separable box blur of width 2r+1 along x, y and z in turn, in place, with edges
     * clamped to repeat the border value. o1 and o2 are the two other axes, and each line is
     * copied out first because results are written back into arr. Two calls, as in build, give a
     * triangular kernel per axis.
     */
    private static void blur(float[] arr, int nx, int ny, int nz, int r) {
        int m = Math.max(nx, Math.max(ny, nz));
        float[] line = new float[m], out = new float[m];
        int[] dims = {nx, ny, nz};
        int[] strides = {1, nx, nx * ny};
        for (int axis = 0; axis < 3; axis++) {
            int len = dims[axis];
            int stride = strides[axis];
            // iteriere alle Linien
            int o1 = axis == 0 ? 1 : 0, o2 = axis == 2 ? 1 : 2;
            int n1 = dims[o1], n2 = dims[o2];
            for (int b = 0; b < n2; b++) for (int a1 = 0; a1 < n1; a1++) {
                int start = a1 * strides[o1] + b * strides[o2];
                for (int t = 0; t < len; t++) line[t] = arr[start + t * stride];
                // Sliding-Window-Mittelwert mit geklemmtem Rand
                double sum = 0;
                // The starting window for t=0 covers indices -r to r; clamping counts the border
                // value r+1 times.
                for (int t = -r; t <= r; t++) sum += line[Math.max(0, Math.min(len - 1, t))];
                for (int t = 0; t < len; t++) {
                    out[t] = (float) (sum / (2 * r + 1));
                    // The window slides by adding the element entering at t+r+1 and removing the
                    // one leaving at t-r, both clamped, so each line costs linear time.
                    sum += line[Math.min(len - 1, t + r + 1)] - line[Math.max(0, t - r)];
                }
                for (int t = 0; t < len; t++) arr[start + t * stride] = out[t];
            }
        }
    }
}
