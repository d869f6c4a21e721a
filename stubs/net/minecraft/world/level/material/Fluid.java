// Stand-in for Minecraft 1.21.1: a fluid.
package net.minecraft.world.level.material;

import net.neoforged.neoforge.fluids.FluidType;

public class Fluid {
    public FluidType getFluidType() { return null; }

    public boolean isSource() { return false; }
}
