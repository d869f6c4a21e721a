// Stand-in for Ponder (Create 6): what a particle emission spawns, with its motion.
package net.createmod.ponder.api.element;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.phys.Vec3;

/**
 * Only holds particle and motion; Ponder's emitter is a functional interface that spawns particles
 * itself.
 */
public record ParticleEmitter(ParticleOptions particle, Vec3 motion) {
}
