// Stand-in for Create 6: a tank's boiler. The host gives its heat and water supply (as the game's
// burners and pumps would); its level limits come from those and the boiler's size:
// one level per 10 mB/t of water, up to 4 levels per tank block.
package com.simibubi.create.content.fluids.tank;

import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

public class BoilerData {
    /** Heat level from active burners below. */
    public int activeHeat;
    /** True when the only heat is passive. */
    public boolean passiveHeat;
    /** Water reaching the boiler, in mB per tick. */
    public float waterSupply;
    private int water;

    public boolean isActive() { return (activeHeat > 0 || passiveHeat) && waterSupply > 0; }

    public boolean isPassive(int boilerSize) { return passiveHeat && activeHeat == 0; }

    public int getMaxHeatLevelForWaterSupply() { return (int) (waterSupply / 10); }

    public int getMaxHeatLevelForBoilerSize(int boilerSize) { return boilerSize * 4; }

    /** Runs each tick on the controller; heat and water come from the host here, so nothing changes. */
    public void tick(FluidTankBlockEntity controller) {}

    public BoilerFluidHandler createHandler() { return new BoilerFluidHandler(); }

    /** The boiler's water inlet: takes water up to 1000 mB, gives nothing back. */
    public class BoilerFluidHandler implements IFluidHandler {
        @Override public int getTanks() { return 1; }
        @Override public FluidStack getFluidInTank(int tank) { return new FluidStack(Fluids.WATER, water); }
        @Override public int getTankCapacity(int tank) { return 1000; }
        @Override public boolean isFluidValid(int tank, FluidStack stack) { return stack.is(Fluids.WATER); }

        @Override public int fill(FluidStack resource, FluidAction action) {
            if (!resource.is(Fluids.WATER)) return 0;
            int n = Math.min(1000 - water, resource.getAmount());
            if (action.execute()) water += n;
            return n;
        }

        @Override public FluidStack drain(FluidStack resource, FluidAction action) { return FluidStack.EMPTY; }
        @Override public FluidStack drain(int maxDrain, FluidAction action) { return FluidStack.EMPTY; }
    }
}
