// Stand-in for Minecraft 1.21.1: a fluid that spreads from a source.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getSource();

    public abstract Fluid getFlowing();
}
