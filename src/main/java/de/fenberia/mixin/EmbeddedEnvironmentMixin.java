package de.fenberia.mixin;

import de.fenberia.client.FlywheelHiding;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Feeds Flywheel's {@code EmbeddedEnvironment.transforms} a zero pose for
 * hidden embeddings, collapsing their instances to a single point so
 * nothing is drawn.
 */
@Pseudo
@Mixin(targets = "dev.engine_room.flywheel.backend.engine.embed.EmbeddedEnvironment", remap = false)
public abstract class EmbeddedEnvironmentMixin {

    /**
     * One shared all-zero matrix, never written here, serves every hidden embedding.
     */
    @Unique
    private static final Matrix4f CREATECAMOUFLAGE$ZERO = new Matrix4f().zero();

    /**
     * Swaps the first Matrix4fc argument before the body reads it; require = 0 makes the hook
     * optional.
     */
    @ModifyVariable(
            method = "transforms",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0,
            remap = false,
            require = 0
    )
    private Matrix4fc createcamouflage$collapse(Matrix4fc pose) {
        return FlywheelHiding.isHiddenEmbedding(this) ? CREATECAMOUFLAGE$ZERO : pose;
    }
}
