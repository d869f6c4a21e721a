// Stand-in for Minecraft 1.21.1 (Blaze3D): draws meshes; here it records each one.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferUploader {
    /** Host reading: every mesh drawn, in order. */
    public static final List<MeshData> DRAWN = new ArrayList<>();

    /** Draws and closes the mesh. */
    public static void drawWithShader(MeshData mesh) {
        // Only recorded here, while Minecraft uploads the mesh and draws it.
        DRAWN.add(mesh);
        mesh.close();
    }

    public static void invalidate() {}
}
