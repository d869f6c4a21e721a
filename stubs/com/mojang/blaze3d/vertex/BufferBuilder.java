// Stand-in for Minecraft 1.21.1 (Blaze3D): builds a mesh; here it keeps every vertex as given.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    /** One vertex: position after the pose, ARGB colour, uv, packed overlay and light, normal. */
    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int color, overlay, light;
    }

    private final List<Vertex> vertices = new ArrayList<>();

    /**
     * Mode and format are ignored here, so a vertex is kept whatever attributes it sets;
     * Minecraft's builder checks each vertex against its format.
     */
    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {}

    /** The mesh of the vertices so far, or null when none was added. */
    public MeshData build() {
        if (vertices.isEmpty()) return null;
        MeshData mesh = new MeshData(List.copyOf(vertices));
        vertices.clear();
        return mesh;
    }

    private Vertex last() { return vertices.get(vertices.size() - 1); }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        Vertex v = new Vertex();
        vertices.add(v);
        v.x = x; v.y = y; v.z = z;
        return this;
    }

    @Override public VertexConsumer setColor(int r, int g, int b, int a) {
        last().color = (a & 255) << 24 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
        return this;
    }

    @Override public VertexConsumer setUv(float u, float v) { last().u = u; last().v = v; return this; }

    @Override public VertexConsumer setOverlay(int overlay) { last().overlay = overlay; return this; }

    @Override public VertexConsumer setLight(int light) { last().light = light; return this; }

    @Override public VertexConsumer setNormal(float x, float y, float z) {
        Vertex v = last();
        v.nx = x; v.ny = y; v.nz = z;
        return this;
    }
}
