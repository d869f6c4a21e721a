/*
 * Cancels the Barrierworks hull renderer's draw at its first instruction for any block entity
 * CloakClient reports as hidden. As a pseudo mixin with require = 0, it simply does not apply when
 * that class is absent.
 */
package de.fenberia.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import de.fenberia.client.CloakClient;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Barrierworks - skips the hull draw at HullRenderer.draw HEAD for hidden
 * block entities.
 *
 * Soft drop-in: with Barrierworks absent this never injects.
 */
@Pseudo
@Mixin(targets = "de.schildgen.schildgenerator.HullRenderer", remap = false)
public abstract class BarrierworksHullMixin {

    @Inject(
            method = "draw",
            at = @At("HEAD"),
            cancellable = true,
            remap = false,
            require = 0
    )
    private static void createcamouflage$hideHull(@Coerce BlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffers, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole draw for this block entity, setup included.
        if (CloakClient.isHiddenBlockEntity(be)) ci.cancel();
    }
}
