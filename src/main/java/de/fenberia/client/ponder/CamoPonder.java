package de.fenberia.client.ponder;

import de.fenberia.smoke.SmokeRegistry;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Wires the Ponder additions: the plugin and the ponder block-entity renderer for the smoke discharger.
 */
public final class CamoPonder {

    private CamoPonder() {}

    public static void init(IEventBus modBus) {
        PonderIndex.addPlugin(new CamoPonderPlugin());
        // Renderer registration happens later on the mod bus, so it is deferred to that event.
        modBus.addListener(CamoPonder::renderers);
    }

    private static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // The raw BlockEntityType cast lets the renderer constructor be passed without matching
        // generic types.
        event.registerBlockEntityRenderer((BlockEntityType) SmokeRegistry.SMOKE_DISCHARGER_BE.get(),
                DischargerPonderRenderer::new);
    }
}
