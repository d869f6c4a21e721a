// Stand-in for Minecraft 1.21.1 / NeoForge: draws one kind of block entity.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

/**
 * Minecraft's interface also declares getViewDistance and shouldRender, which are absent here.
 */
public interface BlockEntityRenderer<T extends BlockEntity> {
    void render(T be, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay);

    default boolean shouldRenderOffScreen(T be) { return false; }

    default AABB getRenderBoundingBox(T be) { return new AABB(be.getBlockPos()); }
}
