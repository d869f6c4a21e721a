/*
 * Applies to both of Sable's sub-level render dispatchers. At entry to the section layer,
 * after-sections and block entity passes, the sub-level iterable is swapped for whatever
 * CloakClient.filter returns, so the rest of each method sees only that result. The section layer
 * pass is also bracketed by CloakStencil.begin and CloakStencil.end. begin receives the camera
 * coordinates and the model-view and projection matrices that the layer is drawn with.
 */
package de.fenberia.mixin;

import de.fenberia.client.CloakClient;
import de.fenberia.client.CloakStencil;

import dev.ryanhcode.sable.sublevel.ClientSubLevel;
import dev.ryanhcode.sable.sublevel.render.dispatcher.FancySubLevelRenderDispatcher;
import dev.ryanhcode.sable.sublevel.render.dispatcher.VanillaSubLevelRenderDispatcher;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Filters hidden ClientSubLevels out of the sub-level lists passed to
 * Sable's render dispatchers.
 */
@Mixin(value = {VanillaSubLevelRenderDispatcher.class, FancySubLevelRenderDispatcher.class}, remap = false)
public abstract class SubLevelDispatcherMixin {

    // argsOnly restricts the match to the method's Iterable parameter rather than a local, so the
    // replacement is in place before the body reads it.
    @ModifyVariable(method = "renderSectionLayer", at = @At("HEAD"), argsOnly = true, remap = false)
    private Iterable<ClientSubLevel> createcamouflage$sections(Iterable<ClientSubLevel> subLevels) {
        return CloakClient.filter(subLevels);
    }

    // Stencil bracket: opened at the start of each section layer and closed
    // when it returns.
    @Inject(method = "renderSectionLayer", at = @At("HEAD"), remap = false)
    private void createcamouflage$stencilBegin(Iterable<ClientSubLevel> subLevels, RenderType type,
                                               ShaderInstance shader, double x, double y, double z,
                                               Matrix4f modelView, Matrix4f projection,
                                               float partialTick, CallbackInfo ci) {
        // begin gets the same camera offset and matrices the layer itself uses, so both work in
        // one space.
        CloakStencil.begin(x, y, z, modelView, projection);
    }

    // RETURN matches each return instruction, so end runs on every normal exit and pairs with the
    // begin call made at HEAD.
    @Inject(method = "renderSectionLayer", at = @At("RETURN"), remap = false)
    private void createcamouflage$stencilEnd(Iterable<ClientSubLevel> subLevels, RenderType type,
                                             ShaderInstance shader, double x, double y, double z,
                                             Matrix4f modelView, Matrix4f projection,
                                             float partialTick, CallbackInfo ci) {
        CloakStencil.end();
    }

    // The after-sections pass gets the same filtering, so hidden sub-levels are dropped here as
    // well as from the section layers.
    @ModifyVariable(method = "renderAfterSections", at = @At("HEAD"), argsOnly = true, remap = false)
    private Iterable<ClientSubLevel> createcamouflage$after(Iterable<ClientSubLevel> subLevels) {
        return CloakClient.filter(subLevels);
    }

    // Block entities of filtered-out sub-levels are skipped in this pass too.
    @ModifyVariable(method = "renderBlockEntities", at = @At("HEAD"), argsOnly = true, remap = false)
    private Iterable<ClientSubLevel> createcamouflage$blockEntities(Iterable<ClientSubLevel> subLevels) {
        return CloakClient.filter(subLevels);
    }
}
