/*
 * Supplies the render type used to draw a hull skin texture: energy swirl shader, additive
 * blending, no face culling, lightmap and overlay enabled, and colour-only writes, so the skin
 * never writes depth. Subclassing RenderType gives access to its protected state shards.
 */
package de.fenberia.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class CamoRenderTypes extends RenderType {

    /**
     * memoize keeps one RenderType per texture location, so repeated skin calls with an equal
     * location return the same instance.
     */
    private static final Function<ResourceLocation, RenderType> SKIN = Util.memoize(texture ->
            RenderType.create("createcamouflage_skin", DefaultVertexFormat.NEW_ENTITY,
                    VertexFormat.Mode.QUADS, 1536, false, false,
                    CompositeState.builder()
                            .setShaderState(RENDERTYPE_ENERGY_SWIRL_SHADER)
                            .setTextureState(new TextureStateShard(texture, false, false))
                            .setTransparencyState(ADDITIVE_TRANSPARENCY)
                            .setCullState(NO_CULL)
                            .setLightmapState(LIGHTMAP)
                            .setOverlayState(OVERLAY)
                            .setWriteMaskState(COLOR_WRITE)
                            .createCompositeState(false)));

    private CamoRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int size,
            boolean crumbling, boolean translucent, Runnable setup, Runnable clear) {
        super(name, format, mode, size, crumbling, translucent, setup, clear);
    }

    public static RenderType skin(ResourceLocation texture) {
        return SKIN.apply(texture);
    }
}
