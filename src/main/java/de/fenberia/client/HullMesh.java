package de.fenberia.client;

import de.fenberia.HullShape;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/**
 * Mesh extraction via dual marching cubes on the hull shape's SDF.
 * One vertex per sign-crossing cell, one quad per crossing grid edge.
 *
 * Vertex positions are smoothed (Taubin lambda/mu) so the surface does
 * not read as stair-steps. Normals come from the smoothed mesh and are
 * flipped to agree with the SDF gradient; where the mesh normal is
 * degenerate the gradient is used directly.
 *
 * Each vertex keeps a start position offset along its normal by the
 * previous model's field value, so a transition can morph the old
 * model's outline into the new one.
 *
 * planSpread() assigns every quad (plate) a landing window and builds a
 * grid that tells when a point of the hull box is covered.
 */
public final class HullMesh {
    /** pos/nor/from are xyz triples; reveal is a 0..1 reveal order per vertex */
    public final float[] pos, nor, from, reveal;
    public final int[] quads;   // 4 vertex ids per quad
    public final int vertexCount;
    public final HullShape shape;
    public final Direction facing;
    /** true when `from` morphs out of a previous model instead of resting on the surface */
    public final boolean morph;
    public final double cx, cz, ax, az, minS, maxS;

    private HullMesh(HullShape shape, Direction facing, float[] pos, float[] nor, float[] from, float[] reveal, int[] quads, int vc, boolean morph, double minS, double maxS) {
        this.pos = pos;
        this.nor = nor;
        this.from = from;
        this.reveal = reveal;
        this.quads = quads;
        this.vertexCount = vc;
        this.morph = morph;
        this.shape = shape;
        this.facing = facing;
        this.cx = shape.center.x;
        this.cz = shape.center.z;
        this.ax = facing.getStepX();
        this.az = facing.getStepZ();
        this.minS = minS;
        this.maxS = maxS;
    }

    public static final float APPROACH = 0.05f;

    /** Earliest start of any plate, as a fraction of the animation */
    public static final float BOOT = 0.12f;
    /**
     * Per-plate landing window: the plate starts landing at plateStart and is
     * fully down at plateEnd, both as animation progress. Built by planSpread().
     */
    public float[] plateStart, plateEnd;
    /**
     * Covered fraction of a plate for a shared progress value, eased with a
     * smoothstep between the plate's start and end.
     */
    public float coverage(int plate, float progress) {
        float s = plateStart[plate], e = plateEnd[plate];
        if (progress >= e) return 1f;
        if (progress <= s) return 0f;
        // Smoothstep with zero slope at both ends. Example: window 0.12..0.20 at progress 0.16
        // gives x = 0.5 and coverage 0.5.
        float x = (progress - s) / (e - s);
        return x * x * (3f - 2f * x);
    }
    /** Plate position 0..1 along the facing axis, before jitter */
    public float[] plateDist;

    public static HullMesh build(HullShape s, HullShape previous, Direction facing) {
        return build(s, previous, facing, null);
    }

    public static HullMesh build(HullShape s, HullShape previous, Direction facing, Vec3 origin) {
        final int nx = s.nx, ny = s.ny, nz = s.nz;
        final float[] f = s.f;
        final int cx = nx - 1, cy = ny - 1, cz = nz - 1;
        // Every axis needs at least two samples to form one cell; otherwise the method returns
        // null. It also returns null below when no cell crosses zero.
        if (cx <= 0 || cy <= 0 || cz <= 0) return null;

        // pass 1: one vertex per sign-crossing cell
        int[] vid = new int[cx * cy * cz];
        // -1 marks cells without a vertex; addQuad skips any quad touching one.
        java.util.Arrays.fill(vid, -1);
        FloatList p = new FloatList();
        int vertexCount = 0;

        // Each pair differs in one bit of the corner index: bit 0 is x, bit 1 is y, bit 2 is z,
        // matching the offsets in the loop below.
        final int[][] edge = {{0,1},{2,3},{4,5},{6,7},{0,2},{1,3},{4,6},{5,7},{0,4},{1,5},{2,6},{3,7}};
        float[] val = new float[8];
        // The cell index (k*cy+j)*cx+i uses cell counts, and the field index uses sample counts. x
        // runs fastest in both.
        for (int k = 0; k < cz; k++) for (int j = 0; j < cy; j++) for (int i = 0; i < cx; i++) {
            int neg = 0;
            for (int c = 0; c < 8; c++) {
                int ii = i + (c & 1), jj = j + ((c >> 1) & 1), kk = k + ((c >> 2) & 1);
                val[c] = f[(kk * ny + jj) * nx + ii];
                if (val[c] < 0) neg++;
            }
            if (neg == 0 || neg == 8) continue;
            // n ends up at least 1 here: a cell with mixed signs always has an edge whose ends
            // differ, so ex / n never divides by zero.
            double ex = 0, ey = 0, ez = 0; int n = 0;
            for (int[] e : edge) {
                float a = val[e[0]], b = val[e[1]];
                if ((a < 0) == (b < 0)) continue;
                // a and b differ in sign, so a - b is never zero and t lies in 0..1. A zero value
                // counts as outside and gives t = 0 at that corner.
                double t = a / (a - b);
                ex += (e[0] & 1) + ((e[1] & 1) - (e[0] & 1)) * t;
                ey += ((e[0] >> 1) & 1) + (((e[1] >> 1) & 1) - ((e[0] >> 1) & 1)) * t;
                ez += ((e[0] >> 2) & 1) + (((e[1] >> 2) & 1) - ((e[0] >> 2) & 1)) * t;
                n++;
            }
            vid[(k * cy + j) * cx + i] = vertexCount++;
            // The extra 0.5 places sample index i at (i + 0.5) * h, the same cell that cell() maps
            // [i*h, (i+1)*h) back to. ex / n is the mean crossing point in 0..1 cell units.
            p.add((float) ((i + 0.5 + ex / n) * s.h));
            p.add((float) ((j + 0.5 + ey / n) * s.h));
            p.add((float) ((k + 0.5 + ez / n) * s.h));
        }
        if (vertexCount == 0) return null;

        // pass 2: one quad per crossing grid edge
        IntList q = new IntList();
        // An x-edge from sample (i,j,k) to (i+1,j,k) is shared by the four cells at j-1..j and
        // k-1..k, so j and k start at 1. Edges on the outer faces of the grid get no quad. The two
        // loops below follow the same pattern for y and z edges.
        for (int k = 1; k < cz; k++) for (int j = 1; j < cy; j++) for (int i = 0; i < cx; i++)
            addQuad(q, vid, cx, cy, f[(k*ny+j)*nx+i], f[(k*ny+j)*nx+i+1], i,j-1,k-1, i,j,k-1, i,j,k, i,j-1,k);
        for (int k = 1; k < cz; k++) for (int j = 0; j < cy; j++) for (int i = 1; i < cx; i++)
            addQuad(q, vid, cx, cy, f[(k*ny+j)*nx+i], f[(k*ny+j+1)*nx+i], i-1,j,k-1, i-1,j,k, i,j,k, i,j,k-1);
        for (int k = 0; k < cz; k++) for (int j = 1; j < cy; j++) for (int i = 1; i < cx; i++)
            addQuad(q, vid, cx, cy, f[(k*ny+j)*nx+i], f[((k+1)*ny+j)*nx+i], i-1,j-1,k, i,j-1,k, i,j,k, i-1,j,k);

        float[] pos = p.toArray(), nor;
        int[] quads = q.toArray();
        smooth(pos, quads, vertexCount);
        nor = vertexNormals(pos, quads, vertexCount);

        float[] from = new float[pos.length];
        float[] reveal = new float[vertexCount];

        Vec3 c = s.center;
        Vec3 axis = new Vec3(facing.getStepX(), 0, facing.getStepZ());
        Vec3 side = new Vec3(-axis.z, 0, axis.x);
        double minS = Double.MAX_VALUE, maxS = -Double.MAX_VALUE;
        for (int i = 0; i < vertexCount; i++) {
            double dx = s.ox + pos[i * 3] - c.x, dz = s.oz + pos[i * 3 + 2] - c.z;
            double along = dx * axis.x + dz * axis.z;
            minS = Math.min(minS, along);
            maxS = Math.max(maxS, along);
        }
        // The floor of 0.001 keeps the division finite when all vertices share one position along
        // the axis.
        double coverageSpan = Math.max(0.001, maxS - minS);
        // Reveal order runs mostly along the facing axis; the rest depends on
        // the angle around that axis.
        double acrossWeight = 0.24;
        double across = 0;
        for (int i = 0; i < vertexCount; i++) {
            Vec3 pt = new Vec3(s.ox + pos[i * 3], s.oy + pos[i * 3 + 1], s.oz + pos[i * 3 + 2]);
            Vec3 gradient = s.normal(pt);
            Vec3 n = new Vec3(nor[i * 3], nor[i * 3 + 1], nor[i * 3 + 2]);
            if (n.lengthSqr() < 1.0e-8) n = gradient;
            else if (n.dot(gradient) < 0) n = n.scale(-1);
            nor[i * 3] = (float) n.x;
            nor[i * 3 + 1] = (float) n.y;
            nor[i * 3 + 2] = (float) n.z;
            Vec3 d = pt.subtract(c);
            double along = (d.x * axis.x + d.z * axis.z - minS) / coverageSpan;
            across = Math.atan2(d.y, d.x * side.x + d.z * side.z);
            // along is 0..1 and the second term is 0..1, so reveal stays in 0..1. Sideways points
            // (cos near ±1) add nothing, while points straight above or below add the full 0.24.
            // Example: along 0.5 straight above gives 0.38 + 0.24 = 0.62.
            reveal[i] = (float) (along * (1 - acrossWeight)
                    + acrossWeight * (1 - Math.abs(Math.cos(across))));

            // start offset along the normal by the previous model's field value
            // (clamped), so regions that did not change stay put
            double dep = 0;
            if (previous != null) {
                dep = previous.sample(pt.x, pt.y, pt.z);
                // Clamped to [-4, 4]. Example: dep 2.5 with normal (0,1,0) starts the vertex 2.5
                // below its final y. Where the old field is 0, the vertex starts on its final
                // spot.
                dep = Math.max(-4, Math.min(4, dep));
            }
            from[i * 3]     = (float) (pos[i * 3]     - n.x * dep);
            from[i * 3 + 1] = (float) (pos[i * 3 + 1] - n.y * dep);
            from[i * 3 + 2] = (float) (pos[i * 3 + 2] - n.z * dep);
        }

        HullMesh mesh = new HullMesh(s, facing, pos, nor, from, reveal, quads, vertexCount,
                previous != null, minS, maxS);
        mesh.planSpread(origin);
        return mesh;
    }

    /**
     * Plans the per-plate landing windows and the coverage grid used by covered().
     */
    private void planSpread(Vec3 origin) {
        int nq = quads.length / 4;
        // quad centers, local coords
        float[] cxs = new float[nq], cys = new float[nq], czs = new float[nq];
        for (int i = 0; i < nq; i++) {
            float x = 0, y = 0, z = 0;
            for (int c = 0; c < 4; c++) {
                int v = quads[i * 4 + c];
                x += pos[v * 3]; y += pos[v * 3 + 1]; z += pos[v * 3 + 2];
            }
            cxs[i] = x / 4; cys[i] = y / 4; czs[i] = z / 4;
        }
        double ox, oy, oz;
        if (origin != null) {
            // explicit origin, converted to local coords
            ox = origin.x - shape.ox;
            oy = origin.y - shape.oy;
            oz = origin.z - shape.oz;
        } else {
            // no origin: start at the trailing end of the hull
            ox = shape.center.x - shape.ox - ax * (maxS - minS) * 0.5;
            oy = shape.center.y - shape.oy;
            oz = shape.center.z - shape.oz - az * (maxS - minS) * 0.5;
        }
        // quad adjacency via shared edges
        java.util.HashMap<Long, int[]> edgeQuad = new java.util.HashMap<>();
        long vc = vertexCount;
        for (int i = 0; i < nq; i++) for (int c = 0; c < 4; c++) {
            int a = quads[i * 4 + c], b = quads[i * 4 + (c + 1) % 4];
            long key = Math.min(a, b) * vc + Math.max(a, b);
            int[] e = edgeQuad.get(key);
            if (e == null) edgeQuad.put(key, new int[]{i, -1});
            else if (e[1] < 0 && e[0] != i) e[1] = i;
        }
        // Distance over the quad surface from the quad nearest the origin;
        // each disconnected part is seeded from its own nearest quad.
        double[] dist = new double[nq];
        java.util.Arrays.fill(dist, Double.MAX_VALUE);
        boolean[] done = new boolean[nq];
        java.util.PriorityQueue<double[]> pq = new java.util.PriorityQueue<>((x, y) -> Double.compare(x[0], y[0]));
        int remaining = nq;
        while (remaining > 0) {
            int seed = -1; double best = Double.MAX_VALUE;
            for (int i = 0; i < nq; i++) {
                if (done[i]) continue;
                double dx = cxs[i] - ox, dy = cys[i] - oy, dz = czs[i] - oz;
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (d < best) {
                    best = d;
                    seed = i;
                }
            }
            if (seed < 0) break;
            dist[seed] = Math.min(dist[seed], remaining == nq ? 0 : best);
            pq.add(new double[]{dist[seed], seed});
            while (!pq.isEmpty()) {
                double[] top = pq.poll();
                int i = (int) top[1];
                if (done[i] || top[0] > dist[i]) continue;
                done[i] = true;
                remaining--;
                for (int c = 0; c < 4; c++) {
                    int a = quads[i * 4 + c], b = quads[i * 4 + (c + 1) % 4];
                    int[] e = edgeQuad.get(Math.min(a, b) * vc + Math.max(a, b));
                    if (e == null) continue;
                    for (int j : e) {
                        if (j < 0 || done[j]) continue;
                        double dx = cxs[j] - cxs[i], dy = cys[j] - cys[i], dz = czs[j] - czs[i];
                        double nd = dist[i] + Math.sqrt(dx * dx + dy * dy + dz * dz);
                        if (nd < dist[j]) {
                            dist[j] = nd;
                            pq.add(new double[]{nd, j});
                        }
                    }
                }
            }
        }
        double maxD = 0.001;
        for (int i = 0; i < nq; i++) maxD = Math.max(maxD, dist[i]);
        plateStart = new float[nq]; plateEnd = new float[nq]; plateDist = new float[nq];
        // Release order follows the position along the facing axis, with a
        // small per-plate jitter.
        float spread = 0.78000003f;
        double minAl = Double.MAX_VALUE, maxAl = -Double.MAX_VALUE;
        double[] al = new double[nq];
        for (int i = 0; i < nq; i++) {
            al[i] = along(shape.ox + cxs[i], shape.oz + czs[i]);
            minAl = Math.min(minAl, al[i]);
            maxAl = Math.max(maxAl, al[i]);
        }
        for (int i = 0; i < nq; i++) {
            // Example: minAl -3 and maxAl 5 give a plate at 1 a chord of 0.5.
            float chord = (float) ((al[i] - minAl) / Math.max(0.001, maxAl - minAl));
            // jitter lies in [-0.015, 0.015).
            float jitter = (float) (hash(cxs[i], cys[i], czs[i]) * 0.015);
            plateDist[i] = chord;
            // Chord 0 can start no earlier than BOOT, because the max clamps a negative jitter.
            // Chord 1 starts at 0.12 + 0.78 ± 0.015, and with PLATE_TIME 0.08 the latest plate
            // ends by about 0.995, so every plate is down at progress 1. Keep BOOT + spread +
            // 0.015 + PLATE_TIME at or below 1 when tuning. The 0.75 power pulls middle plates
            // earlier: chord 0.5 starts at about 0.12 + 0.595 * 0.78 = 0.584.
            plateStart[i] = Math.max(BOOT, BOOT + (float) Math.pow(chord, 0.75) * spread + jitter);
            plateEnd[i] = plateStart[i] + PLATE_TIME;
        }

        // grid-indexed coverage (outward dilation) for cheap per-point lookups
        HullShape sh = shape;
        final int nx = sh.nx, ny = sh.ny, nz = sh.nz;
        float[] grid = new float[nx * ny * nz];
        java.util.Arrays.fill(grid, Float.NaN);
        int[] gq = new int[grid.length];
        int gh = 0, gt = 0;
        for (int i = 0; i < nq; i++) {
            int gi = cell(cxs[i], nx, sh.h), gj = cell(cys[i], ny, sh.h), gk = cell(czs[i], nz, sh.h);
            int idx = (gk * ny + gj) * nx + gi;
            // halfway through the plate's landing; the latest plate in a cell wins
            float land = plateStart[i] + PLATE_TIME * 0.5f;
            if (Float.isNaN(grid[idx])) { grid[idx] = land; gq[gt++] = idx; }
            else grid[idx] = Math.max(grid[idx], land);
        }
        // Breadth-first flood fill: each empty cell takes the value of the first filled neighbour
        // to reach it, so every cell ends up with a nearby plate's time. A cell is enqueued only
        // when it leaves NaN, so gq never needs more than grid.length entries. With no quads the
        // grid stays all NaN and covered() always returns false.
        while (gh < gt) {
            int idx = gq[gh++];
            int x = idx % nx, y = (idx / nx) % ny, z = idx / (nx * ny);
            for (int d = 0; d < 6; d++) {
                int ax = x + (d == 0 ? 1 : d == 1 ? -1 : 0);
                int ay = y + (d == 2 ? 1 : d == 3 ? -1 : 0);
                int az = z + (d == 4 ? 1 : d == 5 ? -1 : 0);
                if (ax < 0 || ay < 0 || az < 0 || ax >= nx || ay >= ny || az >= nz) continue;
                int j = (az * ny + ay) * nx + ax;
                if (Float.isNaN(grid[j])) { grid[j] = grid[idx]; gq[gt++] = j; }
            }
        }
        landGrid = grid;
    }
    private float[] landGrid;

    /** Duration of one plate's landing */
    private static final float PLATE_TIME = 0.08f;
    /**
     * Integer hash mapped to [0, 1).
     */
    public static float rand(int i) {
        i = (i << 13) ^ i;
        int n = i * (i * i * 15731 + 789221) + 1376312589;
        // Java int arithmetic wraps on overflow, and the mixing relies on that. Masking the sign
        // bit and dividing by 2^31 keeps the result in [0, 1).
        return (n & 0x7fffffff) / 2147483648f;
    }

    private static double hash(double x, double y, double z) {
        double h = Math.sin(Math.floor(x) * 12.9898 + Math.floor(y) * 78.233
                + Math.floor(z) * 37.719) * 43758.5453;
        // The fraction of a large sine product is stretched to [-1, 1). The floors make every
        // point inside one unit cube of local space share a value.
        return (h - Math.floor(h)) * 2 - 1;
    }

    private static int cell(float v, int n, double h) {
        // Clamped to 0..n-1, so quad centers on the far boundary still land in the last cell.
        return Math.max(0, Math.min(n - 1, (int) Math.floor(v / h)));
    }

    /**
     * Has the plate under the world point (x,y,z) landed yet at this progress?
     * Points outside the hull box are never covered.
     */
    public boolean covered(float progress, double x, double y, double z) {
        float[] g = landGrid;
        if (g == null) return false;
        HullShape sh = shape;
        double lx = x - sh.ox, ly = y - sh.oy, lz = z - sh.oz;
        // The bounds test has to come before cell(), which would otherwise clamp an outside point
        // onto an edge cell.
        if (lx < 0 || ly < 0 || lz < 0 || lx >= sh.nx * sh.h
                || ly >= sh.ny * sh.h || lz >= sh.nz * sh.h) return false;
        int idx = (cell((float) lz, sh.nz, sh.h) * sh.ny + cell((float) ly, sh.ny, sh.h)) * sh.nx
                + cell((float) lx, sh.nx, sh.h);
        float start = g[idx];
        return !Float.isNaN(start) && start <= progress;
    }

    /** Signed distance from the center along the facing axis */
    public double along(double x, double z) {
        // ax and az are the facing's x and z steps. For UP or DOWN both are zero, so along() is 0
        // everywhere and every plate gets chord 0.
        return (x - cx) * ax + (z - cz) * az;
    }

    private static void addQuad(IntList q, int[] vid, int cx, int cy,
                                float f0, float f1, int i0, int j0, int k0, int i1, int j1, int k1,
                                int i2, int j2, int k2, int i3, int j3, int k3) {
        if ((f0 < 0) == (f1 < 0)) return;
        int v0 = vid[(k0 * cy + j0) * cx + i0];
        int v1 = vid[(k1 * cy + j1) * cx + i1];
        int v2 = vid[(k2 * cy + j2) * cx + i2];
        int v3 = vid[(k3 * cy + j3) * cx + i3];
        if (v0 < 0 || v1 < 0 || v2 < 0 || v3 < 0) return;
        // The winding depends on which end of the edge is inside, so quads turn consistently
        // relative to the field.
        if (f0 < 0) { q.add(v0); q.add(v1); q.add(v2); q.add(v3); }
        else        { q.add(v3); q.add(v2); q.add(v1); q.add(v0); }
    }

    /** Growable primitive float list */
    private static final class FloatList {
        /**
         * 12288 floats hold 4096 vertices before the first doubling.
         */
        float[] a = new float[12288];
        int n;
        void add(float v) {
            if (n == a.length) a = java.util.Arrays.copyOf(a, n * 2);
            a[n++] = v;
        }
        float[] toArray() { return java.util.Arrays.copyOf(a, n); }
    }

    /**
     * Taubin lambda/mu smoothing over the quad topology: positions
     * converge to a continuous surface, yet the lambda-mu pair keeps the
     * hull's overall shape instead of shrinking it.
     */
    private static void smooth(float[] pos, int[] quads, int n) {
        int[][] nb = new int[n][];
        int[] deg = new int[n];
        // Each quad corner gets two neighbour slots: the corners before and after it. An edge
        // shared by two quads is therefore listed twice and pulls harder than an edge on the mesh
        // boundary.
        for (int i = 0; i < quads.length; i += 4) for (int c = 0; c < 4; c++) deg[quads[i + c]] += 2;
        for (int v = 0; v < n; v++) nb[v] = new int[deg[v]];
        java.util.Arrays.fill(deg, 0);
        for (int i = 0; i < quads.length; i += 4) for (int c = 0; c < 4; c++) {
            int v = quads[i + c];
            nb[v][deg[v]++] = quads[i + (c + 1) % 4];
            nb[v][deg[v]++] = quads[i + (c + 3) % 4];
        }
        float[] tmp = new float[pos.length];
        // Twelve passes alternate lambda 0.5 and mu -0.53. The slightly stronger negative step
        // offsets the shrinking. Writing into tmp and copying back makes each pass independent of
        // vertex order.
        for (int it = 0; it < 12; it++) {
            float k = it % 2 == 0 ? 0.5f : -0.53f;
            for (int v = 0; v < n; v++) {
                int d = deg[v];
                // A vertex in no quad has no neighbours and keeps its position.
                if (d == 0) { tmp[v * 3] = pos[v * 3]; tmp[v * 3 + 1] = pos[v * 3 + 1]; tmp[v * 3 + 2] = pos[v * 3 + 2]; continue; }
                float ax = 0, ay = 0, az = 0;
                for (int u : nb[v]) { ax += pos[u * 3]; ay += pos[u * 3 + 1]; az += pos[u * 3 + 2]; }
                tmp[v * 3]     = pos[v * 3]     + k * (ax / d - pos[v * 3]);
                tmp[v * 3 + 1] = pos[v * 3 + 1] + k * (ay / d - pos[v * 3 + 1]);
                tmp[v * 3 + 2] = pos[v * 3 + 2] + k * (az / d - pos[v * 3 + 2]);
            }
            System.arraycopy(tmp, 0, pos, 0, pos.length);
        }
    }

    /**
     * One normal per vertex: the cross product of each quad's diagonals is
     * added to its four corners, then every vertex normal is normalized.
     */
    private static float[] vertexNormals(float[] pos, int[] quads, int n) {
        float[] nor = new float[n * 3];
        for (int i = 0; i < quads.length; i += 4) {
            int a = quads[i], b = quads[i + 1], c = quads[i + 2], d = quads[i + 3];
            float d1x = pos[c * 3] - pos[a * 3], d1y = pos[c * 3 + 1] - pos[a * 3 + 1], d1z = pos[c * 3 + 2] - pos[a * 3 + 2];
            float d2x = pos[d * 3] - pos[b * 3], d2y = pos[d * 3 + 1] - pos[b * 3 + 1], d2z = pos[d * 3 + 2] - pos[b * 3 + 2];
            // For a planar quad the cross product of the diagonals is twice its area, so larger
            // quads weigh more in each corner's normal.
            float fx = d1y * d2z - d1z * d2y, fy = d1z * d2x - d1x * d2z, fz = d1x * d2y - d1y * d2x;
            for (int k = 0; k < 4; k++) {
                int v = quads[i + k];
                nor[v * 3] += fx; nor[v * 3 + 1] += fy; nor[v * 3 + 2] += fz;
            }
        }
        for (int v = 0; v < n; v++) {
            float l = (float) Math.sqrt(nor[v * 3] * nor[v * 3] + nor[v * 3 + 1] * nor[v * 3 + 1] + nor[v * 3 + 2] * nor[v * 3 + 2]);
            // Near-zero sums are left unnormalized; build() then replaces them with the field
            // gradient.
            if (l > 1e-8f) { nor[v * 3] /= l; nor[v * 3 + 1] /= l; nor[v * 3 + 2] /= l; }
        }
        return nor;
    }

    private static final class IntList {
        /**
         * 16384 ints hold 4096 quads before the first doubling.
         */
        int[] a = new int[16384];
        int n;
        void add(int v) {
            if (n == a.length) a = java.util.Arrays.copyOf(a, n * 2);
            a[n++] = v;
        }
        int[] toArray() { return java.util.Arrays.copyOf(a, n); }
    }
}
