// Stand-in for Minecraft 1.21.1: the vanilla particles used here.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
}
