/*
 * Removes from the balloon list that Aeronautics' client balloon effect renderer loops over every
 * balloon whose controller position CloakClient reports as hidden, so those balloons get no
 * effects drawn. The target is named by string, marked pseudo and has require = 0, so nothing is
 * injected and nothing fails when that renderer is absent.
 */
package de.fenberia.mixin;

import de.fenberia.client.CloakClient;

import dev.eriksonn.aeronautics.content.blocks.hot_air.balloon.Balloon;
import dev.eriksonn.aeronautics.content.blocks.hot_air.balloon.map.BalloonMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Skips Aeronautics balloon effects for balloons whose controller is hidden.
 *
 * The renderer's {@code map.getBalloons()} call is redirected to a filtered
 * list while anything is hidden.
 */
@Pseudo
@Mixin(targets = "dev.eriksonn.aeronautics.content.blocks.hot_air.balloon.effect.ClientBalloonEffectRenderer", remap = false)
public abstract class AeroBalloonEffectMixin {

    @Redirect(
            method = "renderBalloonEffects",
            at = @At(value = "INVOKE",
                    target = "Ldev/eriksonn/aeronautics/content/blocks/hot_air/balloon/map/BalloonMap;getBalloons()Ljava/lang/Iterable;",
                    remap = false),
            remap = false,
            require = 0
    )
    private static Iterable<Balloon> createcamouflage$visibleBalloons(BalloonMap map) {
        Iterable<Balloon> all = map.getBalloons();
        Minecraft mc = Minecraft.getInstance();
        // Fast path: with nothing hidden, or no client level to check against, the original
        // iterable is returned as is and no list is allocated.
        if (!CloakClient.anyHidden() || mc.level == null) return all;
        List<Balloon> out = new ArrayList<>();
        for (Balloon b : all) {
            // Balloons are kept unless their controller position is hidden in the current level.
            // The filtered copy is rebuilt on each call.
            if (!CloakClient.isHiddenAt(mc.level, b.getControllerPos())) out.add(b);
        }
        return out;
    }
}
