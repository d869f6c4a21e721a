/*
 * Checks CloakRenderer's client drawing of the hull skin and its sounds. The hull mesh is built in
 * the background and adopted during ticks, and rebuilt when the hull grows. Plates are drawn more
 * and more as the wrap goes on, flicker dimmer after a break and then vanish, and the covered
 * quads follow the wrap from the stern. Drawing is observed through the buffer source's drawn map
 * keyed by render type, and sounds through the sound manager's played list; the helpers clear both
 * before each read. mesh() is shared with CloakClientTest.
 */
package de.fenberia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder;

import de.fenberia.ProjectorBlockEntity;
import de.fenberia.WorldTest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CloakRendererTest extends WorldTest {
    /**
     * The render type built here serves as the key into the drawn map, so it must equal the one
     * CloakRenderer draws the skin with.
     */
    private static final Object SKIN = CamoRenderTypes.skin(
            ResourceLocation.fromNamespaceAndPath("createcamouflage", "textures/misc/cloak_skin.png"));

    /** Ticks until the projector's hull mesh differs from old (a background build adopted). */
    static HullMesh mesh(Runnable tick, ProjectorBlockEntity be, HullMesh old) throws InterruptedException {
        // Polls up to 400 ticks with a 3 ms sleep between them, giving the background build time
        // to finish; meshes are compared by identity, and null means no mesh yet.
        for (int i = 0; i < 400 && CloakRenderer.meshOf(be) == old; i++) {
            tick.run();
            Thread.sleep(3);
        }
        assertNotSame(old, CloakRenderer.meshOf(be));
        return CloakRenderer.meshOf(be);
    }

    @BeforeEach
    void camera() {
        cam(Vec3.ZERO);
    }

    private void cam(Vec3 at) {
        mc.gameRenderer.getMainCamera().setPosition(at);
    }

    private List<BufferBuilder.Vertex> drawn() {
        var d = mc.renderBuffers().bufferSource().drawn;
        // Cleared first, so the list holds only this frame's skin vertices, or is empty when no
        // skin was drawn.
        d.clear();
        frame(0);
        return d.getOrDefault(SKIN, List.of());
    }

    private int red() {
        // Sums the red channel, bits 16 to 23 of each vertex colour, as a brightness measure for
        // the flicker check.
        return drawn().stream().mapToInt(v -> v.color >> 16 & 255).sum();
    }

    private List<String> sounds() {
        var played = mc.getSoundManager().played();
        // Reads and then clears, so each call returns only the sounds played since the previous
        // call.
        List<String> out = played.stream().map(s -> s.getLocation().getPath()).toList();
        played.clear();
        return out;
    }

    @Test
    void meshIsBuiltAndRebuiltThenPlatesDrawPerPhaseAndFlickerOutAfterBreak() throws Exception {
        ship();
        ProjectorBlockEntity be = projector(256, true), cb = clientBe(PROJECTOR);
        HullMesh m = mesh(() -> tick(1), cb, null);
        assertTrue(m.shape.box.contains(PROJECTOR.getCenter()));
        // With no block change, 41 more ticks keep the same mesh instance: nothing triggers a
        // rebuild.
        tick(41);
        assertSame(m, CloakRenderer.meshOf(cb));
        // Breaking on block change is turned off, so the added plank grows the hull instead of
        // breaking the cloak.
        config("breaking.breakOnBlockChange").set(false);
        set(new BlockPos(1004, 66, 1000), Blocks.OAK_PLANKS.defaultBlockState());
        HullMesh grown = mesh(() -> tick(1), cb, m);
        assertTrue(grown.quads.length > m.quads.length);
        tick(100);
        // Four vertices make one quad; mid-wrap some of the grown mesh's quads are drawn, but not
        // all.
        int mid = drawn().size() / 4;
        assertTrue(mid > 0 && mid < grown.quads.length / 4, "mid-wrap quads " + mid);
        tick(200);
        assertTrue(cb.isCloaked());
        assertTrue(drawn().size() / 4 > mid);
        ProjectorBlockEntity.breakShip(level, be.getShipId(), "test");
        tick(1);
        while (client.getGameTime() % 3 != 2) tick(1);
        int bright = red();
        tick(1);
        assertTrue(red() * 3 < bright, "breach flicker");
        tick(30);
        // Thirty ticks after the break, no skin vertex is drawn at all.
        assertEquals(0, drawn().size());
    }

    @Test
    void phaseSoundsPlayOnlyNearTheShipAndNotOnFirstSight() {
        config("cloak.wrapSeconds").set(3);
        cam(new Vec3(0, 110, 0));
        ship();
        ProjectorBlockEntity be = projector(256, true);
        sounds();
        tick(1);
        // The tick that starts the wrap plays no sound, since the client is only now seeing the
        // active projector.
        assertEquals(List.of(), sounds());
        tick(60);
        assertEquals(List.of("entity.illusioner.mirror_move"), sounds());
        power(PROJECTOR, false);
        tick(1);
        assertEquals(List.of("block.beacon.deactivate"), sounds());
        power(PROJECTOR, true);
        tick(1);
        assertEquals(List.of("block.beacon.ambient", "entity.illusioner.prepare_mirror"), sounds());
        // 26 blocks above the ship's box (world y 100..104)
        cam(new Vec3(0, 130, 0));
        frame(0);
        power(PROJECTOR, false);
        tick(1);
        power(PROJECTOR, true);
        tick(1);
        assertEquals(List.of(), sounds());
        var played = mc.getSoundManager().played();
        ProjectorBlockEntity.breakShip(level, be.getShipId(), "test");
        tick(1);
        // Volume falls linearly with distance: 2 × (1 - 0.5 × 26 / 32) = 1.1875 at 26 blocks,
        // while the phase sounds at that distance stay silent.
        assertEquals(2f * (1 - 0.5f * 26 / 32), played.get(0).getVolume(), 1e-4);
        assertEquals(List.of("block.glass.break", "block.beacon.deactivate"), sounds());
    }

    @Test
    void platesLandInWindowsFromTheSternAndCoveredQuadsFollowTheWrap() throws Exception {
        ship();
        projector(256, true);
        ProjectorBlockEntity cb = clientBe(PROJECTOR);
        HullMesh m = mesh(() -> tick(1), cb, null);
        for (int i = 0; i < m.plateStart.length; i++) {
            float s = m.plateStart[i], e = m.plateEnd[i];
            // Every plate's window lies between HullMesh.BOOT and 1, and coverage rises linearly
            // across it: 0 at the start, 0.5 halfway, 1 at the end.
            assertTrue(s >= HullMesh.BOOT && e <= 1, "plate window " + s + ".." + e);
            assertEquals(0, m.coverage(i, s));
            assertEquals(0.5f, m.coverage(i, (s + e) / 2), 1e-3);
            assertEquals(1, m.coverage(i, e));
        }
        // the lens faces north, so the south end is covered first
        assertTrue(m.covered(0.4f, 1004.5, 65, 1005.5));
        assertFalse(m.covered(0.4f, 1004.5, 65, 999.5));
        assertTrue(m.covered(1, 1004.5, 65, 999.5));
        // Even at full wrap, a point far outside the hull is not covered.
        assertFalse(m.covered(1, 1004.5, 65, 900));
        frame(0);
        List<float[]> quads = new ArrayList<>();
        // coveredQuads returns its count and hands each quad to the consumer; at the start of the
        // wrap it returns 0.
        assertEquals(0, CloakRenderer.coveredQuads(Vec3.ZERO, 0, quads::add));
        tick(150);
        frame(0);
        // The returned count must equal the number of quads handed out.
        assertEquals(CloakRenderer.coveredQuads(Vec3.ZERO, 0, quads::add), quads.size());
        assertFalse(quads.isEmpty());
        // camera-relative world space: the ship spans y 100..104 (plus skin)
        for (float[] q : quads) assertEquals(102, q[1], 3.5);
        // With the camera on the deck, inside the hull, no quads count as covered.
        cam(new Vec3(0, 101, 0));
        frame(0);
        assertEquals(0, CloakRenderer.coveredQuads(Vec3.ZERO, 0, quads::add));
    }
}
