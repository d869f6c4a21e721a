// Stand-in for Minecraft 1.21.1: the vanilla fluids.
package net.minecraft.world.level.material;

public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid() {
        @Override public boolean isSource() { return true; }
    };
}
