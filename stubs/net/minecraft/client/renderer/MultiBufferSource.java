// Stand-in for Minecraft 1.21.1: one vertex buffer per render type; flushed batches are recorded.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();
        /** Host reading: the vertices each render type drew through endBatch, four per quad. */
        public final Map<RenderType, List<BufferBuilder.Vertex>> drawn = new LinkedHashMap<>();

        @Override public VertexConsumer getBuffer(RenderType type) {
            return building.computeIfAbsent(type, t -> new BufferBuilder(t.mode, t.format));
        }

        public void endBatch(RenderType type) {
            BufferBuilder b = building.remove(type);
            MeshData mesh = b == null ? null : b.build();
            if (mesh == null) return;
            drawn.computeIfAbsent(type, t -> new ArrayList<>()).addAll(mesh.vertices());
            mesh.close();
        }

        public void endBatch() { List.copyOf(building.keySet()).forEach(this::endBatch); }
    }
}
