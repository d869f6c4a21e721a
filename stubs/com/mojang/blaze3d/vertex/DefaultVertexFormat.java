// Stand-in for Minecraft 1.21.1 (Blaze3D): the built-in vertex layouts.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /**
     * Only a name here, with no elements.
     */
    public static final VertexFormat POSITION = new VertexFormat("position");
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity");

    private DefaultVertexFormat() {}
}
