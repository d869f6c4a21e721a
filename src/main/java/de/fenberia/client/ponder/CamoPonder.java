package de.fenberia.client.ponder;

import de.fenberia.smoke.SmokeRegistry;

import net.createmod.ponder.foundation.PonderIndex;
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
        event.registerBlockEntityRenderer(SmokeRegistry.SMOKE_DISCHARGER_BE.get(),
                DischargerPonderRenderer::new);
    }
}
