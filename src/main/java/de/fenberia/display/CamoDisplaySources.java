/*
 * Registers three Create display sources in the mod's namespace and binds them to blocks: the
 * smoke charge source to the discharger, and both the stress and on/off status sources to the
 * projector. init must receive the mod event bus, so the deferred register is attached before
 * registration runs and commonSetup is called later. The binding reads the holders, which only
 * resolve once registration has finished.
 */
package de.fenberia.display;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.api.registry.CreateRegistries;

import de.fenberia.CreateCamouflage;
import de.fenberia.smoke.SmokeRegistry;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class CamoDisplaySources {

    private CamoDisplaySources() {
    }

    public static final DeferredRegister<DisplaySource> SOURCES =
            DeferredRegister.create(CreateRegistries.DISPLAY_SOURCE, "createcamouflage");

    public static final DeferredHolder<DisplaySource, SmokeChargeDisplaySource> SMOKE_CHARGE =
            SOURCES.register("smoke_charge", SmokeChargeDisplaySource::new);

    public static final DeferredHolder<DisplaySource, ProjectorStressDisplaySource> PROJECTOR_STRESS =
            SOURCES.register("projector_stress", ProjectorStressDisplaySource::new);

    public static final DeferredHolder<DisplaySource, ProjectorStatusDisplaySource> PROJECTOR_STATUS =
            SOURCES.register("projector_status", ProjectorStatusDisplaySource::new);

    public static void init(IEventBus modBus) {
        SOURCES.register(modBus);
        modBus.addListener(CamoDisplaySources::commonSetup);
    }

    private static void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the additions to the main thread after parallel setup, where the
        // registered blocks and sources can be read with get().
        event.enqueueWork(() -> {
            DisplaySource.BY_BLOCK.add(SmokeRegistry.SMOKE_DISCHARGER.get(), SMOKE_CHARGE.get());
            // One projector block, several readings.
            DisplaySource.BY_BLOCK.add(CreateCamouflage.PROJECTOR.get(), PROJECTOR_STRESS.get());
            // With two sources bound to the projector, a display link on it can choose between the
            // stress reading and the status reading.
            DisplaySource.BY_BLOCK.add(CreateCamouflage.PROJECTOR.get(), PROJECTOR_STATUS.get());
        });
    }
}
