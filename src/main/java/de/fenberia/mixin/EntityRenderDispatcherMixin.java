/*
 * Hooks the head of the game's entity visibility check. When CloakClient.hideEntity says an entity
 * should be hidden, the check returns false at once, before any frustum test, so the entity is not
 * drawn. For every other entity the original check runs unchanged.
 */
package de.fenberia.mixin;

import de.fenberia.client.CloakClient;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Skips entities that stand in a hidden ship or under a wrapping skin, for the game's own entity
 * renderer (Flywheel-drawn entities are handled by FlywheelHiding).
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherMixin {

    @Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
    private <E extends Entity> void createcamouflage$hideEntity(E entity, Frustum frustum, double camX, double camY,
                                                               double camZ, CallbackInfoReturnable<Boolean> cir) {
        // setReturnValue also cancels the rest of the method.
        if (CloakClient.hideEntity(entity)) cir.setReturnValue(false);
    }
}
