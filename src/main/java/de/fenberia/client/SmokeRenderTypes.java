/*
 * Defines one render type per texture for the smoke billboard quads, built on first use and
 * cached, so every particle drawn with the same texture shares one render type. The class extends
 * RenderType only to reach the protected shader, transparency, cull, lightmap, overlay and
 * write-mask shards.
 */
package de.fenberia.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Translucent entity render type for the billboard smoke particles: translucent transparency, no culling, lightmap
 * and overlay, writing colour only.
 */
public final class SmokeRenderTypes extends RenderType {

    /**
     * Util.memoize keeps one created type per texture key. The type uses the entity vertex format
     * as quads with buffer size 4096, no crumbling, and sorting on upload so translucent quads
     * blend back to front; colour-only writes leave depth untouched, so overlapping puffs do not
     * hide each other.
     */
    private static final Function<ResourceLocation, RenderType> SMOKE = Util.memoize(texture -> RenderType.create(
            "createcamouflage_smoke",
            DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS,
            4096,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(RENDERTYPE_ENTITY_TRANSLUCENT_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(texture, false, false))
                    .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                    .setCullState(NO_CULL)
                    .setLightmapState(LIGHTMAP)
                    .setOverlayState(OVERLAY)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false)));

    /**
     * Needed for a RenderType subclass to compile; nothing in the class calls it.
     */
    private SmokeRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                             boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setup, clear);
    }

    /** Returns the smoke render type for a given texture. Memoised per {@code texture}. */
    public static RenderType smoke(ResourceLocation texture) {
        return SMOKE.apply(texture);
    }
}
