// Stand-in for Minecraft 1.21.1: a named piece of render state.
package net.minecraft.client.renderer;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RenderStateShard {
    protected final String name;

    protected static final ShaderStateShard RENDERTYPE_ENERGY_SWIRL_SHADER = shader("rendertype_energy_swirl");
    protected static final ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_SHADER = shader("rendertype_entity_translucent");
    protected static final RenderStateShard ADDITIVE_TRANSPARENCY = of("additive_transparency");
    protected static final RenderStateShard TRANSLUCENT_TRANSPARENCY = of("translucent_transparency");
    protected static final RenderStateShard NO_CULL = of("no_cull");
    protected static final RenderStateShard LIGHTMAP = of("lightmap");
    protected static final RenderStateShard OVERLAY = of("overlay");
    protected static final RenderStateShard COLOR_WRITE = of("color_write");

    /**
     * setup and clear are dropped, so no render state changes; the game's shard runs them around
     * drawing.
     */
    public RenderStateShard(String name, Runnable setup, Runnable clear) { this.name = name; }

    private static RenderStateShard of(String name) { return new RenderStateShard(name, null, null); }

    private static ShaderStateShard shader(String name) {
        ShaderInstance s = new ShaderInstance(name);
        return new ShaderStateShard(() -> s);
    }

    @Override public String toString() { return name; }

    public static class ShaderStateShard extends RenderStateShard {
        public final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", null, null);
            this.shader = shader;
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        public final ResourceLocation texture;

        /**
         * blur and mipmap are ignored.
         */
        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture", null, null);
            this.texture = texture;
        }
    }
}
