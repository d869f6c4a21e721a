/*
 * Masks world draws behind cloak coverage using the stencil buffer. begin gathers the covered
 * quads from CloakRenderer.coveredQuads into a position-only mesh, draws it once under the
 * caller's camera matrices and restores the GL state it touched. It then leaves a test that
 * rejects stamped pixels. The shared active flag tells end whether that test is live, so calls
 * pair as begin, masked draws, end. begin sets nothing up when nothing is wrapping, when the main
 * target has no stencil, or when no quads come back.
 */
package de.fenberia.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

/**
 * Stamps the footprint of the covering quads into the stencil buffer (depth-tested, no color or
 * depth writes), then leaves the stencil test set up so that following draws skip the stamped
 * pixels. {@link #end} only restores the stencil state; the stamp itself stays in the buffer.
 */
public final class CloakStencil {
    /**
     * True only after begin has finished its full setup; end checks it so an unmatched end issues
     * no GL calls.
     */
    private static boolean active;

    private CloakStencil() {}

    public static void begin(double camX, double camY, double camZ, Matrix4f modelView, Matrix4f projection) {
        // Cleared first so every early return below leaves end with nothing to undo.
        active = false;
        Minecraft mc = Minecraft.getInstance();
        if (CloakClient.anyWrapping() && mc.getMainRenderTarget().isStencilEnabled()) {
            float pt = mc.getTimer().getGameTimeDeltaPartialTick(false);
            Vec3 cam = new Vec3(camX, camY, camZ);
            BufferBuilder buf = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
            int n = CloakRenderer.coveredQuads(cam, pt, q -> {
                // Each quad arrives as four packed xyz corners.
                for (int c = 0; c < 4; c++) {
                    buf.addVertex(q[c * 3], q[c * 3 + 1], q[c * 3 + 2]);
                }
            });
            MeshData mesh = buf.build();
            // Either no quads were reported or the builder produced no mesh; in both cases nothing
            // is stamped.
            if (n == 0 || mesh == null) {
                // A built but unused mesh still holds its buffer, so it is closed before
                // returning.
                if (mesh != null) mesh.close();
                return;
            }

            // RenderSystem/BufferUploader track what they have set; raw GL calls do not.
            // Save the GL state this block changes so the pass resumes intact.
            int prevProgram = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
            int prevVao = GL11.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
            int prevArrayBuffer = GL11.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
            boolean prevCull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
            int prevDepthFunc = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
            boolean prevDepthMask = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);

            // Backed up and pushed so the caller's matrices can be swapped in for this draw and
            // put back afterwards.
            RenderSystem.backupProjectionMatrix();
            RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);
            Matrix4fStack mv = RenderSystem.getModelViewStack();
            mv.pushMatrix();
            mv.set(modelView);
            RenderSystem.applyModelViewMatrix();

            GL11.glEnable(GL11.GL_STENCIL_TEST);
            GL11.glStencilMask(0xFF);
            GL11.glClearStencil(0);
            // Cleared to 0 so only this call's quads leave a 1 in the stencil.
            GL11.glClear(GL11.GL_STENCIL_BUFFER_BIT);
            GL11.glStencilFunc(GL11.GL_ALWAYS, 1, 0xFF);
            // Only the depth-pass case replaces, so parts of a quad behind nearer geometry keep 0
            // and are not masked.
            GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_REPLACE);

            RenderSystem.colorMask(false, false, false, false);
            RenderSystem.depthMask(false);
            RenderSystem.enableDepthTest();
            RenderSystem.depthFunc(GL11.GL_LEQUAL);
            // Culling is off so quads are stamped whichever way they face.
            RenderSystem.disableCull();

            RenderSystem.setShader(GameRenderer::getPositionShader);
            BufferUploader.drawWithShader(mesh);

            if (prevCull) RenderSystem.enableCull(); else RenderSystem.disableCull();
            RenderSystem.depthFunc(prevDepthFunc);
            RenderSystem.depthMask(prevDepthMask);
            RenderSystem.colorMask(true, true, true, true);
            mv.popMatrix();
            RenderSystem.applyModelViewMatrix();
            RenderSystem.restoreProjectionMatrix();
            // BufferUploader's cached binding is dropped because the raw rebinds below change it
            // behind its back.
            BufferUploader.invalidate();

            GL30.glBindVertexArray(prevVao);
            GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, prevArrayBuffer);
            GL20.glUseProgram(prevProgram);

            // From here on a pixel passes only where the stencil is not 1.
            GL11.glStencilFunc(GL11.GL_NOTEQUAL, 1, 0xFF);
            GL11.glStencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
            // A zero write mask keeps the masked draws from altering the stamp.
            GL11.glStencilMask(0x00);
            active = true;
        }
    }

    public static void end() {
        if (active) {
            // The write mask is reopened first, since stencil clears elsewhere only affect bits
            // that the mask allows.
            GL11.glStencilMask(0xFF);
            GL11.glStencilFunc(GL11.GL_ALWAYS, 0, 0xFF);
            GL11.glDisable(GL11.GL_STENCIL_TEST);
            active = false;
        }
    }
}
