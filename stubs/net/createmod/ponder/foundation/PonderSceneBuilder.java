// Stand-in for Ponder (Create 6): the scene builder; each instruction is applied to its scene at once.
package net.createmod.ponder.foundation;

import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWER;
import static net.minecraft.world.level.block.state.properties.BlockStateProperties.POWERED;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.ParticleEmitter;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PonderSceneBuilder implements SceneBuilder {
    private final PonderScene scene;

    public PonderSceneBuilder(PonderScene scene) { this.scene = scene; }

    @Override public PonderScene getScene() { return scene; }

    @Override public void title(String sceneId, String title) {
        scene.id = sceneId;
        scene.title = title;
    }

    @Override public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        scene.basePlateX = xOffset;
        scene.basePlateZ = zOffset;
        scene.basePlateSize = basePlateSize;
    }

    @Override public void scaleSceneView(float factor) { scene.scale = factor; }

    @Override public void setSceneOffsetY(float yOffset) { scene.offsetY = yOffset; }

    @Override public void showBasePlate() { scene.basePlateShown = true; }

    @Override public void idle(int ticks) { scene.idle(ticks); }

    @Override public void markAsFinished() { scene.finished = true; }

    @Override public PonderWorldInstructions world() { return new PonderWorldInstructions(); }

    @Override public PonderOverlayInstructions overlay() { return new PonderOverlayInstructions(); }

    @Override public PonderEffectInstructions effects() { return new PonderEffectInstructions(); }

    public class PonderWorldInstructions {
        public void showSection(Selection selection, Direction fadeInDirection) { scene.section(true, selection, fadeInDirection); }

        public void hideSection(Selection selection, Direction fadeOutDirection) { scene.section(false, selection, fadeOutDirection); }

        /**
         * addParticles is ignored here, while Ponder spawns block-break particles when it is true.
         */
        public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> stateFunc, boolean addParticles) {
            PonderLevel level = scene.getWorld();
            level.setBlock(pos, stateFunc.apply(level.getBlockState(pos)), 2);
        }

        public <T extends BlockEntity> void modifyBlockEntity(BlockPos pos, Class<T> beType, Consumer<T> callback) {
            BlockEntity be = scene.getWorld().getBlockEntity(pos);
            if (beType.isInstance(be)) callback.accept(beType.cast(be));
        }

        /** Flips POWERED and switches POWER between 0 and 15 on the selected blocks that have them. */
        public void toggleRedstonePower(Selection selection) {
            PonderLevel level = scene.getWorld();
            for (BlockPos p : selection.positions()) {
                BlockState s = level.getBlockState(p);
                if (s.hasProperty(POWERED)) s = s.setValue(POWERED, !s.getValue(POWERED));
                if (s.hasProperty(POWER)) s = s.setValue(POWER, s.getValue(POWER) == 0 ? 15 : 0);
                level.setBlock(p, s, 2);
            }
        }
    }

    public class PonderOverlayInstructions {
        public TextElementBuilder showText(int duration) {
            TextElementBuilder text = new TextElementBuilder(duration, scene.ticks);
            scene.texts.add(text);
            return text;
        }

        public void showOutline(PonderPalette color, Object slot, Selection selection, int duration) {
            scene.outlines.add(new PonderScene.Outline(color, slot, selection.copy().positions(), duration, scene.ticks));
        }

        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            InputElementBuilder input = new InputElementBuilder(sceneSpace, direction, duration, scene.ticks);
            scene.controls.add(input);
            return input;
        }
    }

    public class PonderEffectInstructions {
        public void rotationSpeedIndicator(BlockPos pos) { scene.speedIndicators.add(pos); }

        public void indicateRedstone(BlockPos pos) { scene.redstoneIndicators.add(pos); }

        /**
         * Only records the emission with the current tick; Ponder spawns amountPerCycle particles
         * on each of cycles ticks.
         */
        public void emitParticles(Vec3 location, ParticleEmitter emitter, float amountPerCycle, int cycles) {
            scene.emissions.add(new PonderScene.Emission(location, emitter, amountPerCycle, cycles, scene.ticks));
        }

        public <T extends ParticleOptions> ParticleEmitter simpleParticleEmitter(T data, Vec3 motion) {
            return new ParticleEmitter(data, motion);
        }
    }
}
