/*
 * Builds two Ponder storyboards as timed scripts: each entry wraps the plain builder in a
 * CreateSceneBuilder and then alternates showing or hiding world sections, overlays and idle waits
 * in ticks, so the on-screen order is exactly the order of calls. The projector story shows a
 * cloak by hiding the ship one x slice at a time and outlining shipShape as the remaining edge.
 * The discharger story flips a lever, then sets the POWERED block state and calls ponderBlow or
 * ponderStop on the block entity with the level's animation tick. All positions are fixed block
 * coordinates on a 9-wide base plate.
 */
package de.fenberia.client.ponder;

import com.simibubi.create.AllItems;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import de.fenberia.ProjectorBlock;
import de.fenberia.smoke.SmokeDischargerBlock;
import de.fenberia.smoke.SmokeDischargerBlockEntity;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.phys.Vec3;

/**
 * The Ponders: one story for the cloaking projector on a ship, one for the smoke discharger on a boiler.
 * The discharger is driven with {@code ponderBlow} and {@code ponderStop} in the scene itself.
 */
public final class CamoPonderScenes {

    private CamoPonderScenes() {}

    /**
     * The motor sits directly below the projector and the lever directly north of it at z=2.
     */
    private static final BlockPos PROJECTOR = new BlockPos(4, 4, 3);
    private static final BlockPos MOTOR = new BlockPos(4, 3, 3);
    private static final BlockPos LEVER = new BlockPos(4, 4, 2);

    /** The blocks of the ship, outlined as its faint edge once it is cloaked. */
    private static Selection shipShape(SceneBuildingUtil util) {
        // Unions the hull layers into one selection: keel row at y=2, deck at y=3 with single tip
        // blocks at x=0 and x=8, roof at y=6 and ridge at y=7, plus the projector and lever.
        Selection s = util.select().fromTo(2, 2, 4, 6, 2, 4)
                .add(util.select().fromTo(1, 3, 3, 7, 3, 5))
                .add(util.select().position(0, 3, 4))
                .add(util.select().position(8, 3, 4))
                .add(util.select().fromTo(1, 6, 3, 7, 6, 5))
                .add(util.select().fromTo(2, 7, 4, 6, 7, 4))
                .add(util.select().position(PROJECTOR))
                .add(util.select().position(LEVER));
        // Adds four posts linking deck and roof, one for each x in {2,6} and z in {3,5}, each from
        // y=4 to y=5, for example (2,4,3) to (2,5,3); the result of add is assigned back to s.
        for (int x : new int[]{2, 6}) {
            for (int z : new int[]{3, 5}) {
                s = s.add(util.select().fromTo(x, 4, z, x, 5, z));
            }
        }
        return s;
    }

    // === story 1: cloaking projector ========================================================

    public static void projector(SceneBuilder builder, SceneBuildingUtil util) {
        // Wraps the plain builder so Create's kinetic instructions such as setKineticSpeed are
        // available.
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("camouflage_projector", "Cloaking an Airship");
        // A 9 by 9 plate from (0,0); the view is scaled to 0.7 and lowered by 2 so the
        // seven-block-high ship fits.
        scene.configureBasePlate(0, 0, 9);
        scene.scaleSceneView(0.7f);
        scene.setSceneOffsetY(-2);
        scene.showBasePlate();
        scene.idle(10);

        // the ship appears first, then the projector
        Selection whole = util.select().fromTo(0, 2, 2, 8, 7, 5);
        // Works on a copy so that whole still covers x 0-8, y 2-7, z 2-5 when it is shown again
        // after the hit; the projector and lever are left out here and brought in on their own
        // later.
        scene.world().showSection(whole.copy()
                .substract(util.select().position(PROJECTOR))
                .substract(util.select().position(LEVER)), Direction.DOWN);
        scene.idle(20);
        scene.world().showSection(util.select().position(PROJECTOR), Direction.DOWN);
        scene.idle(15);

        scene.overlay().showText(80)
                .text("The Camouflage Projector makes an airship invisible. It only works on a Create Aeronautics ship.")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(PROJECTOR));
        scene.idle(90);

        // rotation from the motor below
        scene.world().setKineticSpeed(util.select().position(MOTOR).add(util.select().position(PROJECTOR)), 32);
        // Motor and projector were given speed 32 together in the line above, so both spin; the
        // indicator shows that speed on the motor.
        scene.effects().rotationSpeedIndicator(MOTOR);
        scene.overlay().showOutline(PonderPalette.GREEN, "motor",
                util.select().position(MOTOR), 80);
        scene.overlay().showText(80)
                .text("It needs rotation from below, at least 16 RPM. Bigger ships need more stress.")
                .attachKeyFrame()
                .colored(PonderPalette.GREEN)
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(MOTOR, Direction.NORTH));
        scene.idle(90);

        // turning the lens with a wrench
        scene.overlay().showControls(util.vector().blockSurface(PROJECTOR, Direction.WEST), Pointing.RIGHT, 40)
                .rightClick()
                .withItem(AllItems.WRENCH.asStack());
        scene.overlay().showText(70)
                .text("The lens points to the bow of the ship. Turn it with a wrench.")
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(PROJECTOR, Direction.WEST));
        scene.idle(80);

        // switching it on with a lever
        scene.world().showSection(util.select().position(LEVER), Direction.SOUTH);
        scene.idle(10);
        scene.overlay().showText(60)
                .text("A redstone signal switches it on.")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().centerOf(LEVER));
        scene.idle(50);
        // The prompt points at the lever's north face; after a 7-tick pause the lever is toggled,
        // and ACTIVE is set on the projector's state alongside it.
        scene.overlay().showControls(util.vector().blockSurface(LEVER, Direction.NORTH), Pointing.RIGHT, 20)
                .rightClick();
        scene.idle(7);
        scene.world().toggleRedstonePower(util.select().position(LEVER));
        scene.effects().indicateRedstone(LEVER);
        scene.world().modifyBlock(PROJECTOR,
                s -> s.setValue(ProjectorBlock.ACTIVE, true), false);
        scene.idle(20);

        // the camouflage advances along the ship...
        scene.overlay().showText(70)
                .text("The camouflage wraps around the ship from the stern to the bow...")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(new Vec3(7.5, 6.5, 3));
        scene.idle(25);
        // Hides the ship in nine one-block slices from x=8 down to x=0, each spanning the full
        // height and width, 6 ticks apart, so the sweep takes 54 ticks.
        for (int x = 8; x >= 0; x--) {
            scene.world().hideSection(util.select().fromTo(x, 2, 2, x, 7, 5), Direction.UP);
            scene.idle(6);
        }

        // ...leaving only a faint edge
        scene.idle(15);
        // With every block hidden, the outline of shipShape for 100 ticks draws the faint edge the
        // text describes.
        scene.overlay().showOutline(PonderPalette.BLUE, "edge", shipShape(util), 100);
        scene.overlay().showText(90)
                .text("...until the whole ship is invisible. Only a faint edge shimmers, a bit stronger when the ship flies fast.")
                .placeNearTarget()
                .pointAt(new Vec3(4.5, 7, 3));
        scene.idle(105);

        // a hit breaks the camouflage
        Vec3 hit = new Vec3(1.0, 3.5, 3.0);
        // An explosion plus large smoke rising at 0.05 per tick mark the hit near the ship's west
        // end.
        scene.effects().emitParticles(hit, scene.effects()
                .simpleParticleEmitter(ParticleTypes.EXPLOSION, Vec3.ZERO), 1, 1);
        scene.effects().emitParticles(hit, scene.effects()
                .simpleParticleEmitter(ParticleTypes.LARGE_SMOKE, new Vec3(0, 0.05, 0)), 6, 3);
        // Showing whole brings every hidden slice back at once, and ACTIVE goes back to false, so
        // the ship reappears uncloaked.
        scene.world().showSection(whole, Direction.DOWN);
        scene.world().modifyBlock(PROJECTOR,
                s -> s.setValue(ProjectorBlock.ACTIVE, false), false);
        scene.idle(15);
        scene.overlay().showText(90)
                .text("Cannon fire, damage or building on the ship breaks the camouflage. Then it needs a short cooldown.")
                .attachKeyFrame()
                .colored(PonderPalette.RED)
                .placeNearTarget()
                .pointAt(hit);
        scene.idle(100);
        scene.overlay().showText(80)
                .text("Tip: inside the smoke of a Smoke Discharger, a cloaked ship disappears completely.")
                .placeNearTarget()
                .pointAt(new Vec3(4.5, 7, 3));
        scene.idle(90);
        scene.markAsFinished();
    }

    // === story 2: smoke discharger ==========================================================

    private static final BlockPos TANK = new BlockPos(3, 2, 3);
    /**
     * The discharger sits on top of the tank at (3,2,3) with the shaft at the west end of the same
     * row; D_STAND carries D_LEVER on its north side, while PUMP and DISCHARGER_2 lie further
     * south at z=5 and z=7.
     */
    private static final BlockPos SHAFT = new BlockPos(0, 2, 3);
    private static final BlockPos DISCHARGER = new BlockPos(3, 3, 3);
    private static final BlockPos D_LEVER = new BlockPos(3, 3, 2);
    private static final BlockPos D_STAND = new BlockPos(3, 2, 2);
    private static final BlockPos PUMP = new BlockPos(3, 2, 5);       // mechanical pump
    private static final BlockPos DISCHARGER_2 = new BlockPos(3, 2, 7);
    /**
     * Value handed to ponderBlow as its first argument when the scene starts the cloud.
     */
    private static final float CLOUD = 2.5F;

    /** Current animation tick of the block entity's level. */
    private static float now(SmokeDischargerBlockEntity be) {
        // Both ponderBlow and ponderStop take their time from here, so start and stop are stamped
        // on the same animation clock of the block entity's level.
        return AnimationTickHolder.getTicks(be.getLevel());
    }

    /**
     * Shows a right-click on top of the lever, waits 7 ticks, then toggles its power and flashes
     * the redstone indicator. It changes only the lever; each caller below sets the discharger's
     * POWERED state and block entity itself.
     */
    private static void flip(CreateSceneBuilder scene, SceneBuildingUtil util, BlockPos lever) {
        scene.overlay().showControls(util.vector().topOf(lever), Pointing.DOWN, 20).rightClick();
        scene.idle(7);
        scene.world().toggleRedstonePower(util.select().position(lever));
        scene.effects().indicateRedstone(lever);
    }

    public static void discharger(SceneBuilder builder, SceneBuildingUtil util) {
        CreateSceneBuilder scene = new CreateSceneBuilder(builder);
        scene.title("smoke_discharger", "Making a Smoke Screen");
        scene.configureBasePlate(0, 0, 9);
        scene.scaleSceneView(0.7f);
        scene.setSceneOffsetY(-1.5f);
        scene.showBasePlate();
        scene.idle(10);

        // boiler and shaft appear, the shaft spins up
        scene.world().showSection(util.select().fromTo(0, 1, 3, 3, 2, 3), Direction.DOWN);
        // The section just shown, x 0-3 at z=3 and y 1-2, contains SHAFT at x=0 and TANK at x=3;
        // only the shaft is given speed 32.
        scene.world().setKineticSpeed(util.select().position(SHAFT), 32);
        scene.idle(20);

        // the discharger sits directly on the boiler
        scene.world().showSection(util.select().position(DISCHARGER), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(90)
                .text("The Smoke Discharger makes a smoke screen out of boiler steam. Place it directly on a running boiler.")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(DISCHARGER));
        scene.idle(100);
        scene.overlay().showText(80)
                .text("While the boiler runs, it charges up. A bigger boiler allows stronger clouds.")
                .placeNearTarget()
                .pointAt(util.vector().blockSurface(TANK, Direction.NORTH));
        scene.idle(90);

        // trigger: a redstone signal blows a cloud out of the nozzle
        scene.world().showSection(util.select().fromTo(D_STAND, D_LEVER), Direction.DOWN);
        // The section just shown runs from D_STAND (3,2,2) up to D_LEVER (3,3,2), the post and the
        // lever on it, north of the discharger.
        scene.idle(10);
        scene.overlay().showText(80)
                .text("A redstone signal makes it blow smoke in front of its nozzle. The stronger the signal, the bigger the cloud.")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().centerOf(D_LEVER));
        scene.idle(60);
        flip(scene, util, D_LEVER);
        // POWERED is set on the block state, which is what SmokeHissClient's blowing test reads,
        // and the block entity is then told to blow with CLOUD at the current tick.
        scene.world().modifyBlock(DISCHARGER,
                s -> s.setValue(SmokeDischargerBlock.POWERED, true), false);
        scene.world().modifyBlockEntity(DISCHARGER, SmokeDischargerBlockEntity.class,
                be -> be.ponderBlow(CLOUD, now(be)));
        scene.idle(40);
        // Pointer target centred on the discharger's column, three blocks above its block at y=3.
        Vec3 cloud = new Vec3(3.5, 6.0, 3.5);
        scene.overlay().showText(80)
                .text("The cloud stays as long as the signal is on. While it blows, the discharger does not recharge.")
                .placeNearTarget()
                .pointAt(cloud);
        scene.idle(90);
        scene.overlay().showText(70)
                .text("Inside the smoke you can hardly see, and name tags are hidden.")
                .placeNearTarget()
                .pointAt(cloud);
        scene.idle(80);
        flip(scene, util, D_LEVER);
        // Turns POWERED off and calls ponderStop with the current tick, mirroring the start
        // sequence above.
        scene.world().modifyBlock(DISCHARGER,
                s -> s.setValue(SmokeDischargerBlock.POWERED, false), false);
        scene.world().modifyBlockEntity(DISCHARGER, SmokeDischargerBlockEntity.class,
                be -> be.ponderStop(now(be)));
        scene.overlay().showText(80)
                .text("When the signal stops, the cloud fades away within 5 seconds.")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(cloud);
        // Waits 100 ticks, matching the 5 seconds of fading named in the text, before the pump
        // part begins.
        scene.idle(100);

        // piped steam: a second discharger fed through a pump
        scene.world().showSection(util.select().fromTo(3, 1, 4, 3, 2, 7), Direction.DOWN);
        // The section just shown, x=3 and y 1-2 from z=4 to z=7, holds the pipe run with PUMP at
        // z=5 and DISCHARGER_2 at z=7; only the pump is set turning.
        scene.world().setKineticSpeed(util.select().position(PUMP), 32);
        scene.idle(15);
        scene.overlay().showText(100)
                .text("It also works further away: pump the steam through pipes with a Mechanical Pump. Glass pipes show the steam.")
                .attachKeyFrame()
                .placeNearTarget()
                .pointAt(util.vector().topOf(PUMP));
        scene.idle(70);
        // The second discharger is only outlined; it gets no POWERED change and no ponderBlow
        // call, so it shows no cloud here.
        scene.overlay().showOutline(PonderPalette.WHITE, "piped",
                util.select().position(DISCHARGER_2), 50);
        scene.idle(50);
        scene.markAsFinished();
    }
}
