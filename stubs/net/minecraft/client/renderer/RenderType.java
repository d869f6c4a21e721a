// Stand-in for Minecraft 1.21.1: how a batch of vertices is drawn; keeps its settings and shards.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
    public final VertexFormat format;
    public final VertexFormat.Mode mode;
    public final int bufferSize;
    public final boolean affectsCrumbling, sortOnUpload;
    /** The shards it was created with; null for a type not made by create. */
    public CompositeState state;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, setup, clear);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        RenderType type = new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, null, null);
        type.state = state;
        return type;
    }

    /** The shards by slot (shader, texture, transparency, cull, lightmap, overlay, write_mask); its own builder. */
    public static final class CompositeState {
        public final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

        public static CompositeState builder() { return new CompositeState(); }

        private CompositeState set(String slot, RenderStateShard shard) {
            shards.put(slot, shard);
            return this;
        }

        public CompositeState setShaderState(ShaderStateShard s) { return set("shader", s); }
        public CompositeState setTextureState(TextureStateShard s) { return set("texture", s); }
        public CompositeState setTransparencyState(RenderStateShard s) { return set("transparency", s); }
        public CompositeState setCullState(RenderStateShard s) { return set("cull", s); }
        public CompositeState setLightmapState(RenderStateShard s) { return set("lightmap", s); }
        public CompositeState setOverlayState(RenderStateShard s) { return set("overlay", s); }
        public CompositeState setWriteMaskState(RenderStateShard s) { return set("write_mask", s); }
        /**
         * outline is ignored and the same builder is returned; the game builds a separate state.
         */
        public CompositeState createCompositeState(boolean outline) { return this; }
    }
}
