/*
 * Cancels a particle at the head of ParticleEngine.add, before the engine stores it, when the
 * client hides the point at the centre of its bounding box.
 */
package de.fenberia.mixin;

import de.fenberia.client.CloakClient;
import de.fenberia.client.CloakRenderer;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drops particles that would rise from a cloaked ship and give it away. The mod's own particles
 * stay.
 */
@Mixin(ParticleEngine.class)
public abstract class ParticleEngineMixin {

    @Inject(method = "add", at = @At("HEAD"), cancellable = true)
    private void createcamouflage$hideParticle(Particle particle, CallbackInfo ci) {
        // The spawningOwn flag is tested first, so particles spawned while it is set pass without
        // a position check.
        if (!CloakRenderer.spawningOwn && CloakClient.hidePoint(particle.getBoundingBox().getCenter())) ci.cancel();
    }
}
