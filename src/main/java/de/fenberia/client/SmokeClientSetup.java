/*
 * Registers, on the client side of the mod event bus, the still and flowing textures that the
 * steam fluid type renders with. The anonymous extension returns the two fixed locations and
 * leaves every other property at the interface defaults. The fluid type is obtained from its
 * holder inside the handler, when the event fires.
 */
package de.fenberia.client;

import de.fenberia.smoke.SmokeFluids;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;

/** Client textures for the steam fluid. */
@EventBusSubscriber(modid = "createcamouflage", bus = EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class SmokeClientSetup {
    /**
     * These locations name sprites in the block atlas, so they omit the "textures/" folder and the
     * ".png" suffix.
     */
    private static final ResourceLocation STEAM_STILL =
            ResourceLocation.fromNamespaceAndPath("createcamouflage", "fluid/steam_still");
    private static final ResourceLocation STEAM_FLOW =
            ResourceLocation.fromNamespaceAndPath("createcamouflage", "fluid/steam_flow");

    private SmokeClientSetup() {}

    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerFluidType(new IClientFluidTypeExtensions() {
            @Override public ResourceLocation getStillTexture() { return STEAM_STILL; }
            @Override public ResourceLocation getFlowingTexture() { return STEAM_FLOW; }
        }, SmokeFluids.STEAM_TYPE.get());
    }
}
