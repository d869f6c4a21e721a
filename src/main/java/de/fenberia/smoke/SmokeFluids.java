/*
 * Registers the steam fluid type and its source and flowing fluids through deferred registers,
 * which must be attached to the mod bus with register(). Each fluid gets properties naming all
 * three holders. steam() and isSteam() build and test stacks of the source fluid.
 */
package de.fenberia.smoke;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** The steam fluid that boilers give off and dischargers take in. */
public final class SmokeFluids {

    private SmokeFluids() {}

    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "createcamouflage");
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(Registries.FLUID, "createcamouflage");

    /** A negative density marks steam as lighter than air. */
    public static final DeferredHolder<FluidType, FluidType> STEAM_TYPE = FLUID_TYPES.register("steam",
            () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("fluid_type.createcamouflage.steam")
                    .density(-1000)));

    public static final DeferredHolder<Fluid, BaseFlowingFluid.Source> STEAM =
            FLUIDS.register("steam", () -> new BaseFlowingFluid.Source(properties()));
    public static final DeferredHolder<Fluid, BaseFlowingFluid.Flowing> FLOWING_STEAM =
            FLUIDS.register("flowing_steam", () -> new BaseFlowingFluid.Flowing(properties()));

    /**
     * This is only called from inside the register suppliers, which run after the class is
     * initialised, so STEAM can name FLOWING_STEAM even though FLOWING_STEAM is declared later.
     */
    private static BaseFlowingFluid.Properties properties() {
        return new BaseFlowingFluid.Properties(STEAM_TYPE, STEAM, FLOWING_STEAM);
    }

    public static void register(IEventBus modBus) {
        FLUID_TYPES.register(modBus);
        FLUIDS.register(modBus);
    }

    /** A stack of steam; empty for an amount of 0 or less. */
    public static FluidStack steam(int amount) {
        // steam(0) and steam(-5) both return FluidStack.EMPTY.
        return amount > 0 ? new FluidStack(STEAM.get(), amount) : FluidStack.EMPTY;
    }

    public static boolean isSteam(FluidStack stack) {
        // Checking for empty first means an empty stack never counts as steam.
        return !stack.isEmpty() && stack.is(STEAM.get());
    }
}
