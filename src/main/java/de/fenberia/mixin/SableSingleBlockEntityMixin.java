/*
 * Cancels Sable's single block entity draw in its vanilla sub-level renderer before it starts when
 * CloakClient reports the block entity as hidden.
 */
package de.fenberia.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import de.fenberia.client.CloakClient;

import dev.ryanhcode.sable.mixinhelpers.sublevel_render.vanilla.VanillaSubLevelBlockEntityRenderer;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips single block entity draws in Sable's vanilla sub-level renderer
 * when the block entity is hidden.
 */
@Mixin(value = VanillaSubLevelBlockEntityRenderer.class, remap = false)
public abstract class SableSingleBlockEntityMixin {

    @Inject(method = "renderSingleBE", at = @At("HEAD"), cancellable = true, remap = false)
    private void createcamouflage$hide(BlockEntity be, PoseStack poseStack, float partialTick,
                                       double camX, double camY, double camZ, CallbackInfo ci) {
        // anyActive() is checked first, so the per-entity hidden lookup is skipped whenever no
        // cloak is active and every draw goes ahead unchanged.
        if (CloakClient.anyActive() && CloakClient.isHiddenBlockEntity(be)) ci.cancel();
    }
}
