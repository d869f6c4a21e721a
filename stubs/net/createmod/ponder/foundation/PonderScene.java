// Stand-in for Ponder (Create 6): a scene played against a ponder level.
// Host control: play(storyBoard, level); the public fields then hold what the scene did.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.ParticleEmitter;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public class PonderScene {
    private final PonderLevel world;
    public String id, title;
    public int basePlateX, basePlateZ, basePlateSize, ticks;
    public float scale = 1, offsetY;
    public boolean basePlateShown, finished;
    public final List<TextElementBuilder> texts = new ArrayList<>();
    public final List<InputElementBuilder> controls = new ArrayList<>();
    public final List<Outline> outlines = new ArrayList<>();
    public final List<Section> sections = new ArrayList<>();
    /** The positions shown now: shown sections minus those hidden since. */
    public final Set<BlockPos> visible = new LinkedHashSet<>();
    public final List<Emission> emissions = new ArrayList<>();
    public final List<BlockPos> speedIndicators = new ArrayList<>(), redstoneIndicators = new ArrayList<>();

    private PonderScene(PonderLevel world) { this.world = world; }

    /** Host control: runs the storyboard against the level, applying each instruction in order. */
    public static PonderScene play(PonderStoryBoard storyBoard, PonderLevel level) {
        PonderScene scene = new PonderScene(level);
        storyBoard.program(new PonderSceneBuilder(scene), new SceneBuildingUtil());
        return scene;
    }

    public PonderLevel getWorld() { return world; }

    /**
     * Runs all n ticks at once, ticking the level and counting them; Ponder instead queues a delay
     * that plays out while the scene runs.
     */
    void idle(int n) {
        for (int i = 0; i < n; i++) {
            world.tick();
            ticks++;
        }
    }

    void section(boolean show, Selection selection, Direction direction) {
        Set<BlockPos> at = selection.copy().positions();
        sections.add(new Section(show, at, direction, ticks));
        if (show) visible.addAll(at); else visible.removeAll(at);
    }

    public record Section(boolean shown, Set<BlockPos> positions, Direction direction, int tick) {}

    public record Outline(PonderPalette palette, Object slot, Set<BlockPos> positions, int duration, int tick) {}

    public record Emission(Vec3 location, ParticleEmitter emitter, float amountPerCycle, int cycles, int tick) {}
}
