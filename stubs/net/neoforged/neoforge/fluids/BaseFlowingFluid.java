// Stand-in for NeoForge 1.21.1: a fluid with a source and a flowing form sharing one type.
package net.neoforged.neoforge.fluids;

import java.util.function.Supplier;

import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;

public abstract class BaseFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> type;
    private final Supplier<? extends Fluid> still, flowing;

    protected BaseFlowingFluid(Properties p) {
        type = p.type;
        still = p.still;
        flowing = p.flowing;
    }

    @Override public FluidType getFluidType() { return type.get(); }
    @Override public Fluid getSource() { return still.get(); }
    @Override public Fluid getFlowing() { return flowing.get(); }

    public static class Source extends BaseFlowingFluid {
        public Source(Properties p) { super(p); }

        @Override public boolean isSource() { return true; }
    }

    public static class Flowing extends BaseFlowingFluid {
        public Flowing(Properties p) { super(p); }

        @Override public boolean isSource() { return false; }
    }

    /**
     * Takes only the type and the two forms here, unlike NeoForge's Properties, which also sets
     * the bucket, block, slope distance, level decrease and tick rate.
     */
    public static class Properties {
        private final Supplier<? extends FluidType> type;
        private final Supplier<? extends Fluid> still, flowing;

        public Properties(Supplier<? extends FluidType> type, Supplier<? extends Fluid> still, Supplier<? extends Fluid> flowing) {
            this.type = type;
            this.still = still;
            this.flowing = flowing;
        }
    }
}
