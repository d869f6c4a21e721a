package de.fenberia.mixin;

import com.simibubi.create.content.fluids.tank.BoilerData;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import de.fenberia.smoke.BoilerSteam;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hooks Create's {@link BoilerData}: each tick feeds the steam buffer in
 * {@link BoilerSteam}, and the boiler's fluid handler is wrapped so the
 * buffered steam shows up as a second tank.
 */
@Mixin(value = BoilerData.class, remap = false)
public abstract class BoilerDataMixin {

    /**
     * Runs before Create's own tick body. BoilerSteam.tick returns early on the client, so buffers
     * only fill server-side.
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void createcamouflage$collectSteam(FluidTankBlockEntity controller, CallbackInfo ci) {
        BoilerSteam.tick((BoilerData) (Object) this, controller);
    }

    /**
     * At RETURN, Create's freshly built handler is replaced by a wrapper that delegates to it and
     * adds the steam tank.
     */
    @Inject(method = "createHandler", at = @At("RETURN"), cancellable = true)
    private void createcamouflage$steamHandler(CallbackInfoReturnable<BoilerData.BoilerFluidHandler> cir) {
        cir.setReturnValue(BoilerSteam.wrap((BoilerData) (Object) this, cir.getReturnValue()));
    }
}
