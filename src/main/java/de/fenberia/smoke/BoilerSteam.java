package de.fenberia.smoke;

import com.simibubi.create.content.fluids.tank.BoilerData;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Steam capture from Create boiler tanks. Each boiler gets a steam buffer
 * that fills while the boiler is running and dischargers are piped to it,
 * and is exposed as a second tank on the boiler's fluid handler via
 * {@link #wrap}. {@link SmokeDischargerBlockEntity} drains it through the
 * normal fluid handler API.
 */
public final class BoilerSteam {

    /** Steam added per tick for each piped, charging discharger. */
    public static final float STEAM_PER_TICK = 100f;

    /** Upper bound of the steam buffer. */
    private static final float MAX_BUFFER = 4000f;

    /**
     * Weak keys let a buffer go once its BoilerData is unreferenced. The value is a one-element
     * array so the float is updated in place without reinserting. Synchronized because in
     * single-player the client thread reads it while the server thread fills it.
     */
    static final Map<BoilerData, float[]> BUFFER = Collections.synchronizedMap(new WeakHashMap<>());

    private BoilerSteam() {}

    public static void tick(BoilerData boiler, FluidTankBlockEntity controller) {
        // Server only. The client never creates buffers, so available() there reads 0.
        if (controller.getLevel() == null || controller.getLevel().isClientSide()) return;
        int piped = SmokeDischargerBlockEntity.countPipedCharging(controller);
        float[] buf = BUFFER.computeIfAbsent(boiler, b -> new float[1]);
        if (piped > 0 && level(controller) > 0) {
            // For example, 3 piped chargers add 300 per tick; from empty the buffer hits the 4000
            // cap on the 14th tick.
            buf[0] = Math.min(MAX_BUFFER, buf[0] + STEAM_PER_TICK * piped);
        } else {
            // Nothing piped or boiler not running: the buffer empties at once.
            buf[0] = 0;
        }
    }

    /**
     * Effective heat level of the boiler; 0 while it is inactive or passive.
     */
    public static int level(FluidTankBlockEntity controller) {
        if (controller == null) return 0;
        BoilerData boiler = controller.boiler;
        int size = controller.getTotalTankSize();
        if (!boiler.isActive() || boiler.isPassive(size)) return 0;
        // Takes the lowest of active heat, the water-supply limit and the size limit, and never
        // goes below 0.
        return Math.max(0, Math.min(boiler.activeHeat,
                Math.min(boiler.getMaxHeatLevelForWaterSupply(), boiler.getMaxHeatLevelForBoilerSize(size))));
    }

    /** Capability view for the controller: gains one extra steam tank. */
    public static BoilerData.BoilerFluidHandler wrap(BoilerData boiler, BoilerData.BoilerFluidHandler original) {
        // An inner instance bound to the same boiler. Tank 0 delegates to the original handler;
        // tank 1 is the steam buffer.
        return boiler.new BoilerFluidHandler() {
            @Override public int getTanks() { return 2; }

            @Override
            public FluidStack getFluidInTank(int tank) {
                return tank == 1 ? SmokeFluids.steam((int) available()) : original.getFluidInTank(tank);
            }

            @Override
            public int getTankCapacity(int tank) {
                // A full buffer reads as a full tank.
                return tank == 1 ? (int) MAX_BUFFER : original.getTankCapacity(tank);
            }

            @Override
            public boolean isFluidValid(int tank, FluidStack stack) {
                // Nothing may be written into the steam slot.
                return tank == 0 && original.isFluidValid(tank, stack);
            }

            @Override
            public int fill(FluidStack resource, FluidAction action) {
                // Fills always go to the original water tank.
                return original.fill(resource, action);
            }

            @Override
            public FluidStack drain(FluidStack resource, FluidAction action) {
                // Any non-steam request returns empty, so the original handler's drain is never
                // reached through this view.
                return SmokeFluids.isSteam(resource) ? drain(resource.getAmount(), action) : FluidStack.EMPTY;
            }

            @Override
            public FluidStack drain(int maxDrain, FluidAction action) {
                // The buffer is truncated to int, e.g. 150.7 allows at most 150.
                int amount = Math.min(maxDrain, (int) available());
                if (amount <= 0) return FluidStack.EMPTY;
                // Only an executed drain lowers the buffer. amount > 0 means a buffer exists, so
                // get() is non-null here.
                if (action.execute()) BUFFER.get(boiler)[0] -= amount;
                return SmokeFluids.steam(amount);
            }

            private float available() {
                float[] buf = BUFFER.get(boiler);
                return buf == null ? 0 : buf[0];
            }
        };
    }
}
