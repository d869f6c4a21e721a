// Stand-in for Minecraft 1.21.1 (Blaze3D): render state; no GL, only the model-view stack is kept.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);

    private RenderSystem() {}

    /**
     * These setters are empty here, while Blaze3D's change GL state; only the model-view stack
     * keeps anything.
     */
    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void enableDepthTest() {}
    public static void depthFunc(int func) {}
    public static void depthMask(boolean write) {}
    public static void colorMask(boolean r, boolean g, boolean b, boolean a) {}
    public static void setShader(Supplier<ShaderInstance> shader) {}
    public static void setProjectionMatrix(Matrix4f m, VertexSorting sorting) {}
    public static void backupProjectionMatrix() {}
    public static void restoreProjectionMatrix() {}
    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW; }
    public static void applyModelViewMatrix() {}
}
