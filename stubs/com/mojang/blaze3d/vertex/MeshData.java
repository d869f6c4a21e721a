// Stand-in for Minecraft 1.21.1 (Blaze3D): a built mesh, ready to draw.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class MeshData implements AutoCloseable {
    private final List<BufferBuilder.Vertex> vertices;
    private boolean closed;

    MeshData(List<BufferBuilder.Vertex> vertices) { this.vertices = vertices; }

    public List<BufferBuilder.Vertex> vertices() { return vertices; }

    /**
     * Only sets a flag; Minecraft frees the buffer.
     */
    @Override public void close() { closed = true; }
}
