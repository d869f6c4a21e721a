/*
 * Drives the camouflage projector through its phases OFF, WRAPPING, CLOAKED and COOLDOWN in a live
 * server world. At each step it checks the phase, block state, light, stress, status text, goggle
 * tooltip, saved data and the client screen. Each test builds its setup from WorldTest: ship()
 * lays the deck and makes it a sub-level, projector() adds the motor, the projector and optionally
 * the redstone block, and tick() advances the server, which also updates the client copy of the
 * block entity. Times run at twenty ticks per second, so cooldownSeconds 1 is 20 ticks and
 * wrapSeconds 3 is 60.
 */
package de.fenberia;

import static de.fenberia.ProjectorBlockEntity.CLOAKED;
import static de.fenberia.ProjectorBlockEntity.COOLDOWN;
import static de.fenberia.ProjectorBlockEntity.OFF;
import static de.fenberia.ProjectorBlockEntity.WRAPPING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.kinetics.motor.CreativeMotorBlock;

import de.fenberia.client.ProjectorScreen;

import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ProjectorTest extends WorldTest {

    /**
     * The status is a Component; getString flattens it to plain text for comparison.
     */
    private String status(ProjectorBlockEntity be) {
        return be.getStatusText().getString();
    }

    /** Ticks until the phase is reached, at most max ticks. */
    private void tickUntil(ProjectorBlockEntity be, int phase, int max) {
        // Stops as soon as the phase matches, so no tick is spent if it already does; the assert
        // fails if max ticks pass without reaching it.
        for (int i = 0; i < max && be.getPhase() != phase; i++) tick(1);
        assertEquals(phase, be.getPhase());
    }

    @Test
    void cloakWrapsClosesAndStopsCleanly() {
        config("cloak.wrapSeconds").set(3);
        ship();
        // With 32 rpm and power present, a single tick starts the wrap.
        ProjectorBlockEntity be = projector(32, true);
        tick(1);
        assertEquals(WRAPPING, be.getPhase());
        assertTrue(level.getBlockState(PROJECTOR).getValue(ProjectorBlock.ACTIVE));
        assertEquals(7, level.getBlockState(PROJECTOR).getLightEmission());
        // The client copy shows WRAPPING after that same tick, so the phase reaches the client
        // without extra ticks.
        assertEquals(WRAPPING, this.<ProjectorBlockEntity>clientBe(PROJECTOR).getPhase());
        tick(1);
        // 45 deck blocks (one is the motor), the projector and the redstone block.
        assertEquals(47, be.getShipBlocks());
        // The expected stress is 64 plus one unit per counted block: 64 + 47 = 111.
        assertEquals(64 + 47, be.getOrCreateNetwork().calculateStress(), 1e-3);
        // WRAPPING began on the first tick; after 60 ticks in total it is still wrapping, and the
        // 61st, 60 ticks after the start, makes it CLOAKED, matching wrapSeconds 3.
        tick(58);
        assertEquals(WRAPPING, be.getPhase());
        tick(1);
        assertEquals(CLOAKED, be.getPhase());
        assertEquals("Cloaked", status(be));

        // Cutting power while cloaked is a clean stop: the phase goes straight to OFF, and
        // cooldownUntil stays 0 because no cooldown is started.
        power(PROJECTOR, false);
        tick(1);
        assertEquals(OFF, be.getPhase());
        assertEquals(0, be.getCooldownUntil());
        assertFalse(level.getBlockState(PROJECTOR).getValue(ProjectorBlock.ACTIVE));
        assertEquals(0, level.getBlockState(PROJECTOR).getLightEmission());
        assertEquals(OFF, this.<ProjectorBlockEntity>clientBe(PROJECTOR).getPhase());
    }

    @Test
    void rotationOnlyEntersFromBelow() {
        // The projector is placed without the projector() helper, so no motor is put below it.
        ship();
        set(PROJECTOR, CreateCamouflage.PROJECTOR.get().defaultBlockState());
        BlockPos beside = PROJECTOR.relative(Direction.WEST);
        set(beside, AllBlocks.CREATIVE_MOTOR.defaultBlockState().setValue(CreativeMotorBlock.FACING, Direction.EAST));
        power(PROJECTOR, true);
        tick(2);
        ProjectorBlockEntity be = be(PROJECTOR);
        assertEquals(0, be.getSpeed());
        assertEquals(OFF, be.getPhase());
        set(PROJECTOR.below(), AllBlocks.CREATIVE_MOTOR.defaultBlockState().setValue(CreativeMotorBlock.FACING, Direction.UP));
        tick(2);
        assertEquals(16, be.getSpeed());
        assertEquals(WRAPPING, be.getPhase());
    }

    @Test
    void everyBreakSendsTheCloakIntoCooldownWithItsReason() {
        // A one-second cooldown keeps each round short: 20 ticks of COOLDOWN, then OFF, and with
        // power still on the projector wraps again, which the next tickUntil waits for.
        config("cloak.cooldownSeconds").set(1);
        SubLevel ship = ship();
        ProjectorBlockEntity be = projector(32, true);
        tick(1);
        List<String> reasons = new ArrayList<>();
        // Each pair holds a break and its undo, so the next round starts from a working wrap. The
        // stone is left in place, and the next round's WRAPPING shows the cloak accepts the
        // changed hull. Removing the ship comes last because nothing can follow it.
        List<Runnable[]> causes = List.of(
                new Runnable[]{() -> motor().generatedSpeed = 0, () -> motor().generatedSpeed = 32},
                new Runnable[]{() -> motor().capacityPerRpm = 1, () -> motor().capacityPerRpm = 1024},
                // Block-change breaks are on: a too-big scan must not read as a changed hull.
                new Runnable[]{() -> config("ship.maxShipBlocks").set(10), () -> config("ship.maxShipBlocks").set(20000)},
                new Runnable[]{() -> set(new BlockPos(1000, 65, 1000), Blocks.STONE.defaultBlockState()), () -> {}},
                new Runnable[]{ship::remove, () -> {}});
        for (Runnable[] cause : causes) {
            tickUntil(be, WRAPPING, 100);
            cause[0].run();
            tickUntil(be, COOLDOWN, 100);
            reasons.add(be.getBreakReason());
            cause[1].run();
        }
        // Losing speed and being overstressed report the same reason, "Lost rotation".
        assertEquals(List.of("Lost rotation", "Lost rotation", "Ship got too big", "The ship changed", "Not on an airship"), reasons);
    }

    @Test
    void cooldownEndsInOffAndIgnoresASecondBreak() {
        config("cloak.cooldownSeconds").set(1);
        ship();
        ProjectorBlockEntity be = projector(32, true);
        tick(1);
        // breakShip is static and finds projectors by ship id, so it reaches be without holding a
        // reference to it.
        ProjectorBlockEntity.breakShip(level, be.getShipId(), "first");
        long until = be.getCooldownUntil();
        // A one-second cooldown ends 20 game ticks after the break.
        assertEquals(level.getGameTime() + 20, until);
        assertEquals(1, be.cooldownSecondsLeft());
        tick(5);
        // A second break during the cooldown, by instance or by ship id, changes neither the
        // reason nor the end time: the first break wins.
        be.breakCloak("second");
        ProjectorBlockEntity.breakShip(level, be.getShipId(), "third");
        assertEquals("first", be.getBreakReason());
        assertEquals(until, be.getCooldownUntil());
        // The break came at time T with until T + 20; after 5 + 14 ticks it is T + 19 and still
        // COOLDOWN, and one more tick reaches until and turns the phase to OFF.
        tick(14);
        assertEquals(COOLDOWN, be.getPhase());
        tick(1);
        assertEquals(OFF, be.getPhase());
        assertFalse(level.getBlockState(PROJECTOR).getValue(ProjectorBlock.ACTIVE));
    }

    @Test
    void statusLinesFollowTheirPriority() {
        // A projector with no ship under it reports "Not on a ship" before any speed check.
        ProjectorBlockEntity be = projector(32, false);
        tick(1);
        assertEquals("Not on a ship", status(be));
        set(PROJECTOR, Blocks.AIR.defaultBlockState());
        ship();
        be = projector(0, false);
        tick(1);
        assertEquals("No rotation", status(be));
        motor().generatedSpeed = 8;
        tick(1);
        assertEquals("Too slow", status(be));
        motor().generatedSpeed = 32;
        motor().capacityPerRpm = 1;
        // Overstress takes a few ticks to show, hence three ticks here against one above.
        tick(3);
        assertEquals("Overstressed", status(be));
        motor().capacityPerRpm = 1024;
        tick(2);
        assertEquals("Ready", status(be));
        config("ship.maxShipBlocks").set(10);
        // The size limit is picked up only after some ticks, so the test waits 40 both before and
        // after the change.
        tick(40);
        assertEquals("Ship too big", status(be));
        config("ship.maxShipBlocks").set(20000);
        tick(40);
        power(PROJECTOR, true);
        tick(31);
        assertEquals("Wrapping 10%", status(be));
        // breakCloak changes the status at once, with no tick, and shows the seconds left in
        // parentheses.
        be.breakCloak("Hit");
        assertEquals("Broken (30s)", status(be));

        List<Component> tooltip = new ArrayList<>();
        assertTrue(be.addToGoggleTooltip(tooltip, false));
        // The projector's line is appended last in the goggle tooltip, indented by four spaces.
        assertEquals("    Camouflage: Broken (30s)", tooltip.get(tooltip.size() - 1).getString());
    }

    @Test
    void stateSurvivesSaveAndLoad() {
        ship();
        ProjectorBlockEntity be = projector(32, true);
        tick(2);
        be.breakCloak("The ship took damage");
        // A fresh block entity of the same type is loaded from the saved tag and never ticks, so
        // the ship fields compared below come from the tag, not from a new scan.
        CompoundTag tag = be.saveWithoutMetadata(level.registryAccess());
        ProjectorBlockEntity loaded = CreateCamouflage.PROJECTOR_BE.get().create(PROJECTOR, be.getBlockState());
        loaded.loadWithComponents(tag, level.registryAccess());
        assertEquals(COOLDOWN, loaded.getPhase());
        assertEquals(be.getPhaseStart(), loaded.getPhaseStart());
        assertEquals(be.getCooldownUntil(), loaded.getCooldownUntil());
        assertEquals(47, loaded.getShipBlocks());
        assertTrue(loaded.isOnShip());
        assertFalse(loaded.isTooBig());
        assertEquals("The ship took damage", loaded.getBreakReason());
    }

    @Test
    void usingTheBlockOnTheClientOpensItsScreen() {
        config("cloak.wrapSeconds").set(3);
        config("cloak.cooldownSeconds").set(5);
        ship();
        projector(32, false);
        tick(2);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(PROJECTOR), Direction.UP, PROJECTOR, false);
        // Using the block on the server side opens nothing; only the client-side use below opens
        // the screen.
        level.getBlockState(PROJECTOR).useWithoutItem(level, server.getLocalServerPlayer(), hit);
        assertNull(mc.screen);
        client.getBlockState(PROJECTOR).useWithoutItem(client, mc.player, hit);
        ProjectorScreen screen = assertInstanceOf(ProjectorScreen.class, mc.screen);
        // The status message arrives already wrapped into separate lines.
        assertEquals(List.of("Ready", "Waiting for a", "redstone signal."), message(screen));
        power(PROJECTOR, true);
        tick(31);
        // The wrap started on the first of these ticks, so 30 of its 60 ticks have passed: 50%.
        assertEquals(List.of("Wrapping...", "Wrap progress", "50%"), message(screen));
        tick(30);
        assertEquals(List.of("Cloaked", "The ship is hidden."), message(screen));
        ProjectorBlockEntity.breakShip(level, this.<ProjectorBlockEntity>be(PROJECTOR).getShipId(), "A block of the ship was broken");
        tick(1);
        // The screen reads the live block entity each time it renders, so it follows the break
        // without being reopened, showing the five-second cooldown and the reason wrapped over
        // three lines.
        assertEquals(List.of("Broken", "Cooldown: 5s", "Reason: A block", "of the ship was", "broken"), message(screen));
        // CONFIRM sits at (202, 122) of the 232×150 panel centred on the 480×270 screen.
        screen.mouseClicked(124 + 205, 60 + 125, 0);
        assertNull(mc.screen);
    }

    /** The screen's status message lines, as drawn. */
    private List<String> message(ProjectorScreen screen) {
        // A fresh GuiGraphics records every text drawn in one render; only shadowed text at or
        // right of x 232 (panel left 124 plus 108) is kept as the message.
        GuiGraphics g = new GuiGraphics();
        screen.render(g, 0, 0, 0);
        List<String> lines = new ArrayList<>();
        for (GuiGraphics.Text t : g.texts) if (t.shadow() && t.x() >= 124 + 108) lines.add(t.text());
        return lines;
    }
}
