package de.fenberia.mixin;

import de.fenberia.client.CloakClient;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.neoforge.compatibility.flywheel.FlywheelCompatNeoForge;
import dev.ryanhcode.sable.sublevel.ClientSubLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hides Flywheel-rendered sub-levels at the source: after {@code updateEntry}
 * sets a sub-level's render pose, hidden sub-levels are moved far below the
 * world so their instances are not visible.
 */
@Mixin(value = FlywheelCompatNeoForge.class, remap = false)
public abstract class FlywheelPoseMixin {

    /**
     * TAIL so the offset lands after updateEntry has written the pose; applying it earlier would
     * be overwritten.
     */
    @Inject(method = "updateEntry", at = @At("TAIL"), remap = false)
    private static void createcamouflage$hide(ClientSubLevelContainer container, ClientSubLevel subLevel,
                                              FlywheelCompatNeoForge.SubLevelFlwRenderState state,
                                              float partialTick, CallbackInfo ci) {
        if (CloakClient.isHidden(subLevel.getUniqueId())) {
            // Adds to the position the pose already holds, in place, and is applied again on every
            // updateEntry call.
            state.renderPose.position().add(0, -100_000.0, 0);
        }
    }
}
