/*
 * Checks the client-side hiding CloakClient performs while a projector wraps or cloaks a ship:
 * which ship ids, block entities, entities and points count as hidden, how a viewer inside or
 * aboard keeps the ship shown with hysteresis, and how Flywheel visuals are queued out and back
 * in. Each test builds the ship, waits for the projector's hull mesh, ticks the server, then calls
 * frame() so CloakClient recomputes from the camera set with cam(). The camera starts at the
 * origin, outside the ship box, and attached to its entity.
 */
package de.fenberia.client;

import static org.junit.jupiter.api.Assertions.*;

import de.fenberia.HullShape;
import de.fenberia.ProjectorBlockEntity;
import de.fenberia.WorldTest;

import dev.engine_room.flywheel.api.visualization.VisualizationManager;
import dev.engine_room.flywheel.impl.visualization.VisualManagerImpl.Queued;
import dev.engine_room.flywheel.impl.visualization.VisualizationManagerImpl;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CloakClientTest extends WorldTest {
    /**
     * World y 101 is one block above the ship's plot y 64, which maps to world y 100, so an entity
     * here stands on the deck.
     */
    private static final Vec3 DECK = new Vec3(0, 101, 0);

    @BeforeEach
    void camera() {
        cam(Vec3.ZERO);
        mc.gameRenderer.getMainCamera().setDetached(false);
    }

    private void cam(Vec3 at) {
        mc.gameRenderer.getMainCamera().setPosition(at);
    }

    private Entity entity(Vec3 at) {
        // A LocalPlayer added to the client level serves as a plain client-side entity.
        LocalPlayer e = new LocalPlayer(client, "Crew");
        e.setPos(at);
        client.addEntity(e);
        return e;
    }

    /**
     * Waits for the hull mesh before ticking on, since hiding is decided from it; with wrapSeconds
     * 3, the 60 ticks that follow finish the wrap.
     */
    private ProjectorBlockEntity cloak() throws InterruptedException {
        config("cloak.wrapSeconds").set(3);
        projector(256, true);
        ProjectorBlockEntity cb = clientBe(PROJECTOR);
        CloakRendererTest.mesh(() -> tick(1), cb, null);
        tick(60);
        assertTrue(cb.isCloaked());
        return cb;
    }

    private VisualizationManagerImpl flywheel() {
        return (VisualizationManagerImpl) VisualizationManager.get(client);
    }

    @Test
    void cloakedShipIsHiddenAndItsVisualsReturnWhenStopped() throws Exception {
        SubLevel ship = ship();
        UUID id = ship.getUniqueId();
        ProjectorBlockEntity cb = cloak();
        Entity crew = entity(DECK), gone = entity(DECK.add(1, 0, 0));
        frame(0);
        assertTrue(CloakClient.isHidden(id));
        assertTrue(CloakClient.isHiddenBlockEntity(cb));
        assertTrue(CloakClient.isHiddenAt(client, PROJECTOR));
        // The second ship uses the same pose but another plot, so filter must tell the ships apart
        // by identity rather than by position.
        SubLevel other = SubLevel.create(level, new AABB(2000, 64, 2000, 2001, 65, 2001), ship.logicalPose());
        assertEquals(List.of(other), CloakClient.filter(List.of(ship, other)));
        var queued = flywheel().blockEntities().queued;
        var queuedEntities = flywheel().entities().queued;
        // When the ship hides, a false entry is queued for its block entity and its entities; when
        // it shows again, a true one.
        assertTrue(queued.contains(new Queued<>(false, cb)));
        assertTrue(queuedEntities.containsAll(List.of(new Queued<>(false, crew), new Queued<>(false, gone))));
        // An entity discarded while hidden must not be queued back when the cloak stops.
        gone.discard();
        power(PROJECTOR, false);
        tick(1);
        frame(0);
        assertFalse(CloakClient.isHidden(id));
        assertFalse(CloakClient.isHiddenBlockEntity(cb));
        List<SubLevel> ships = List.of(ship);
        // With nothing hidden, filter returns the same list instance rather than a copy.
        assertSame(ships, CloakClient.filter(ships));
        assertTrue(queued.contains(new Queued<>(true, cb)));
        assertTrue(queuedEntities.contains(new Queued<>(true, crew)));
        assertFalse(queuedEntities.contains(new Queued<>(true, gone)));
    }

    @Test
    void entitiesOnDeckAndParticlesInTheShipBoxAreHiddenButNotTheViewer() throws Exception {
        ship();
        cloak();
        Entity crew = entity(DECK), beside = entity(new Vec3(6.5, 101, 0));
        frame(0);
        assertTrue(CloakClient.hideEntity(crew));
        assertFalse(CloakClient.hideEntity(beside));
        // particles get a 1.5-block margin, entities half a block
        assertTrue(CloakClient.hidePoint(beside.position()));
        assertTrue(CloakClient.hidePoint(new Vec3(0, 103, 0)));
        // A point given in plot coordinates, the ship's centre, is hidden as well.
        assertTrue(CloakClient.hidePoint(new Vec3(1004.5, 66, 1002.5)));
        assertFalse(CloakClient.hidePoint(new Vec3(0, 108, 0)));
        // The entity the camera follows is never hidden in first person; a detached camera hides
        // it again.
        mc.setCameraEntity(crew);
        assertFalse(CloakClient.hideEntity(crew));
        mc.gameRenderer.getMainCamera().setDetached(true);
        assertTrue(CloakClient.hideEntity(crew));
    }

    @Test
    void viewerInsideOrAboardKeepsTheShipVisibleWithHysteresis() throws Exception {
        ship();
        ProjectorBlockEntity cb = cloak();
        UUID id = cb.getShipId();
        HullShape shape = CloakRenderer.meshOf(cb).shape;
        // Steps up from plot y 65 in quarter blocks until the hull shape samples at least 0.5,
        // which finds the skin's top above the projector's column.
        double y = 65;
        while (shape.sample(1004.5, y, 1002.5) < 0.5) y += 0.25;
        // a point past the entering margin (0.25) but within the staying one (1.0); plot y 64 is world y 100
        Vec3 rim = new Vec3(0, y + 36, 0);
        // Starting inside, the viewer keeps the ship shown at the rim.
        cam(DECK);
        frame(0);
        assertFalse(CloakClient.isHidden(id));
        cam(rim);
        frame(0);
        assertFalse(CloakClient.isHidden(id));
        // Starting outside, the rim no longer shows it: the margin to enter is narrower than the
        // one to stay.
        cam(Vec3.ZERO);
        frame(0);
        assertTrue(CloakClient.isHidden(id));
        cam(rim);
        frame(0);
        assertTrue(CloakClient.isHidden(id));
        // Moving the player onto the deck shows the ship even though the camera stays outside.
        server.movePlayer(DECK);
        frame(0);
        assertFalse(CloakClient.isHidden(id));
    }

    @Test
    void wrappingHidesOnlyWhatTheSkinCoversAndStopsForAViewerInside() throws Exception {
        SubLevel ship = ship();
        UUID id = ship.getUniqueId();
        // cloak() is not used here, so the wrap runs at the default length and is still going
        // during the checks below.
        projector(256, true);
        ProjectorBlockEntity cb = clientBe(PROJECTOR);
        CloakRendererTest.mesh(() -> tick(1), cb, null);
        Entity crew = entity(DECK);
        // At the start of the wrap nothing is covered yet, so nothing is hidden.
        frame(0);
        assertTrue(CloakClient.isWrapping(id));
        assertFalse(CloakClient.isHidden(id));
        assertFalse(CloakClient.isHiddenBlockEntity(cb));
        assertFalse(CloakClient.hideEntity(crew));
        assertFalse(CloakClient.hidePoint(DECK));
        tick(250);
        for (int i = 0; i < 4; i++) frame(0);
        // Partway through the wrap, what the skin covers is hidden: the block entity, the crew and
        // the deck point, while a point ten blocks above stays visible.
        assertTrue(CloakClient.isHiddenBlockEntity(cb));
        assertTrue(CloakClient.hideEntity(crew));
        assertTrue(CloakClient.hidePoint(DECK));
        assertFalse(CloakClient.hidePoint(new Vec3(0, 110, 0)));
        var queued = flywheel().blockEntities().queued;
        assertTrue(queued.contains(new Queued<>(false, cb)));
        // A viewer inside the hull stops the wrap state for this client and queues the block
        // entity's visual back in.
        cam(DECK);
        frame(0);
        assertFalse(CloakClient.isWrapping(id));
        assertTrue(queued.contains(new Queued<>(true, cb)));
    }
}
