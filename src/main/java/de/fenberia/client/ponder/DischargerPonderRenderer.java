/*
 * Draws a discharger's smoke plume only inside a ponder scene, growing it after the scene's start
 * time and fading it after its stop time. render reads the radius and start/stop ticks from the
 * block entity and places the plume's centre in front of the block along FACING. It then takes
 * screen axes from the current pose and emits SPRITES quads through the smoke render type. Puff
 * positions come from a generator seeded by the block position, so one block keeps the same layout
 * from frame to frame.
 */
package de.fenberia.client.ponder;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import de.fenberia.client.SmokeRenderTypes;
import de.fenberia.smoke.SmokeDischargerBlock;
import de.fenberia.smoke.SmokeDischargerBlockEntity;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix3f;
import org.joml.Vector3f;

/**
 * Draws the plume a discharger spawns during its ponder scene, as a cluster of translucent,
 * camera-facing smoke puffs. The render box is unbounded, since the plume reaches well past the block.
 */
public class DischargerPonderRenderer implements BlockEntityRenderer<SmokeDischargerBlockEntity> {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("createcamouflage",
            "textures/misc/smoke_puff.png");

    /**
     * Ticks for the ease-out that takes the plume from 15% to full radius after ponderStartTime.
     */
    private static final float GROW_TICKS = 20;
    /**
     * Ticks over which alpha falls linearly from 1 to 0 after ponderStopTime; once they have
     * passed, nothing is drawn.
     */
    private static final float FADE_TICKS = 100;
    /**
     * One central puff plus six scattered ones.
     */
    private static final int SPRITES = 7;

    public DischargerPonderRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(SmokeDischargerBlockEntity be, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int light, int overlay) {
        var level = be.getLevel();
        // Only the ponder level is ours to draw it; don't render a phantom plume in the real world.
        if (level == null || level == Minecraft.getInstance().level)
            return;

        // A zero or negative radius means there is no plume to draw.
        var radius = be.ponderRadius();
        if (radius <= 0)
            return;

        // Render time includes the partial tick, so growth and fade are smooth between ticks; it
        // is compared with the start and stop times in the same tick units.
        float now = AnimationTickHolder.getRenderTime(level);
        float alpha = 1;

        // A negative stop time means the plume is still running and alpha stays 1; e.g. 50 ticks
        // after stopping, fade is 0.5 and alpha is 0.5.
        if (be.ponderStopTime() >= 0) {
            float fade = (now - be.ponderStopTime()) / FADE_TICKS;
            if (fade >= 1)
                return;
            alpha = 1 - fade;
        }

        // Clamped linear progress, then a cubic ease-out: 10 of 20 ticks gives 0.5, eased to 1 -
        // 0.125 = 0.875, so radius is scaled by 0.15 + 0.85 * 0.875 ≈ 0.89.
        float grow = Math.max(0, Math.min(1, (now - be.ponderStartTime()) / GROW_TICKS));
        grow = 1 - (1 - grow) * (1 - grow) * (1 - grow);
        radius *= 0.15f + 0.85f * grow;

        var facing = be.getBlockState().getValue(SmokeDischargerBlock.FACING);
        // The centre moves out from the block centre by half a block plus 0.8 radius; e.g. radius
        // 2 facing east gives cx = 0.5 + 2.1 = 2.6, with cy and cz left at 0.5.
        float push = 0.5f + radius * 0.8f;
        float cx = 0.5f + facing.getStepX() * push;
        float cy = 0.5f + facing.getStepY() * push;
        float cz = 0.5f + facing.getStepZ() * push;

        // Orient to screen so the puffs always face the camera, as particles do.
        Matrix3f normalBasis = new Matrix3f(poseStack.last().pose()).invert();
        // The inverted pose maps view axes back into local space, so these vectors are the
        // screen's right, up and view directions as seen in block space; normalising removes any
        // scale in the pose.
        Vector3f right = normalBasis.transform(new Vector3f(1, 0, 0)).normalize();
        Vector3f up = normalBasis.transform(new Vector3f(0, 1, 0)).normalize();
        Vector3f depth = normalBasis.transform(new Vector3f(0, 0, 1)).normalize();

        var pose = poseStack.last();
        var consumer = buffers.getBuffer(SmokeRenderTypes.smoke(TEXTURE));

        // Seeding from the packed block position gives each discharger its own, but stable,
        // scatter.
        long salt = be.getBlockPos().asLong() * -7046029254386353131L;
        for (int i = 0; i < SPRITES; i++) {
            // The first puff sits on the centre, pushed half a radius along the view axis, and is
            // the largest and most opaque.
            float px = cx + depth.x * radius * 0.5f;
            float py = cy + depth.y * radius * 0.5f;
            float pz = cz + depth.z * radius * 0.5f;
            float size = radius * 1.25f;
            float opacity = 0.92f;

            if (i > 0) {
                // One step of a 64-bit linear congruential generator per scattered puff.
                salt = salt * 6364136223846793005L + 1442695040888963407L;
                // Sixteen bits from 11 upward become an angle in [0, 2π]; its cosine gives a
                // sideways offset in [-0.5, 0.5] radii.
                double angle = (salt >>> 11 & 0xFFFF) / 65535D * Math.PI * 2;
                // Sixteen bits from 27 upward become a height in [-0.45, 0.45], later multiplied
                // by the radius.
                float height = (float) (((salt >>> 27 & 0xFFFF) / 65535D - 0.5) * 0.9);
                float offset = (float) Math.cos(angle) * radius * 0.5f;
                float off2 = height * radius;
                px = cx + right.x * offset + up.x * off2 + depth.x * radius * 0.3f;
                py = cy + right.y * offset + up.y * off2 + depth.y * radius * 0.3f;
                pz = cz + right.z * offset + up.z * off2 + depth.z * radius * 0.3f;
                size = radius * 0.95f;
                opacity = 0.8f;
            }

            // Rounded and clamped to 0–255; e.g. opacity 0.8 at alpha 0.5 gives 102.
            int a = Math.max(0, Math.min(255, Math.round(opacity * alpha * 255)));
            // These are half-extents, so each quad is 2 * size wide and tall along the screen
            // axes.
            float rx = right.x * size, ry = right.y * size, rz = right.z * size;
            float ux = up.x * size, uy = up.y * size, uz = up.z * size;

            // Corners run top-left, bottom-left, bottom-right, top-right, with v = 0 at the top
            // edge of the texture.
            vertex(consumer, pose, px - rx + ux, py - ry + uy, pz - rz + uz, 0, 0, a);
            vertex(consumer, pose, px - rx - ux, py - ry - uy, pz - rz - uz, 0, 1, a);
            vertex(consumer, pose, px + rx - ux, py + ry - uy, pz + rz - uz, 1, 1, a);
            vertex(consumer, pose, px + rx + ux, py + ry + uy, pz + rz + uz, 1, 0, a);
        }
    }

    /**
     * Each vertex is full-bright with no overlay and a fixed tint; only the alpha varies per puff.
     */
    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, int a) {
        consumer.addVertex(pose, x, y, z)
                .setColor(255, 228, 229, a)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(pose, 0, 1, 0);
    }

    /**
     * The plume is centred outside the block, so it must keep drawing when the block itself is out
     * of view.
     */
    @Override
    public boolean shouldRenderOffScreen(SmokeDischargerBlockEntity be) {
        return true;
    }

    @Override
    public AABB getRenderBoundingBox(SmokeDischargerBlockEntity be) {
        return AABB.INFINITE;
    }
}
