// Stand-in for Minecraft 1.21.1 (Blaze3D): a frame buffer; only its stencil flag is kept.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    private boolean stencil;

    public boolean isStencilEnabled() { return stencil; }

    public void enableStencil() { stencil = true; }
}
