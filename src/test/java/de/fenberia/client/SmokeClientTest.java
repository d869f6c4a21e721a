/*
 * Exercises the client side of smoke clouds. Puffs added on the server reach SmokeCloudClient only
 * after a client tick, then grow, glide to moved positions and fade over their lifetime. The same
 * cloud state drives handlers posted on the NeoForge bus: fog thickens and changes colour with the
 * camera inside, name tags of players inside are hidden, and billboards are drawn only from
 * outside. A powered discharger on a running boiler plays a start sound and then a looping hiss
 * that fades and recovers with its signal. The hiss obeys the hissSound setting and must not keep
 * a broken block entity reachable.
 */
package de.fenberia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.fluids.tank.FluidTankBlockEntity;

import de.fenberia.WorldTest;
import de.fenberia.smoke.SmokeClouds;
import de.fenberia.smoke.SmokeDischargerBlock;
import de.fenberia.smoke.SmokeRegistry;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

import org.junit.jupiter.api.Test;

class SmokeClientTest extends WorldTest {
    /**
     * Cloud centre for the first two tests, far enough from the origin that a camera there is
     * outside it.
     */
    static final Vec3 C = new Vec3(0, 1, 20);

    static Camera at(Vec3 p) {
        Camera c = new Camera();
        c.setPosition(p);
        return c;
    }

    @Test
    void receivedPuffsGrowAndMoveSmoothlyAndFadeOut() {
        // Radius 4 with a 200-tick life; the rim point below is 3 blocks from the centre, inside
        // the full radius.
        SmokeClouds.Puff p = SmokeClouds.add(level, C, 4, 200);
        Vec3 rim = C.add(3, 0, 0);
        assertEquals(0, SmokeCloudClient.density(C, 0), "not received before the client tick");
        tick(1);
        // At time 1 the puff has just arrived and has not yet grown out to the rim; by time 21 the
        // rim reads 0.625.
        assertEquals(0, SmokeCloudClient.density(rim, 1));
        assertEquals(0.625, SmokeCloudClient.density(rim, 21), 1e-4);
        tick(24);
        // Moving the server-side puff and calling update sends the new position; the client must
        // ease into it rather than jump.
        p.x += 6;
        SmokeClouds.update(level, p);
        tick(1);
        Vec3 moved = C.add(6, 0, 0);
        // Right after the move the new spot is still empty, and it reaches full density 20 ticks
        // later, at 46.
        assertEquals(0, SmokeCloudClient.density(moved, 26), "no jump");
        assertEquals(1, SmokeCloudClient.density(moved, 46), 1e-4);
        // Late in its 200-tick life the puff fades, reading half density at 155.
        assertEquals(0.5, SmokeCloudClient.density(moved, 155), 1e-4);
        tick(175);
        assertEquals(0, SmokeCloudClient.density(moved, 155), "removed at its end");
    }

    @Test
    void smokeThickensFogHidesNameTagsAndDrawsBillboards() {
        assertEquals(1, SmokeCloudClient.edgeVisibility(Vec3.ZERO, C, 0));
        SmokeClouds.add(level, C, 4, 200);
        tick(21);
        // With the camera inside, the handler cancels the event and replaces the 192-block
        // cylinder fog with a tight sphere from 0.3 to 6.
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(at(C), 0, 2, 192, FogShape.CYLINDER);
        NeoForge.EVENT_BUS.post(fog);
        assertTrue(fog.isCanceled());
        assertEquals(6, fog.getFarPlaneDistance(), 1e-4);
        assertEquals(0.3, fog.getNearPlaneDistance(), 1e-4);
        assertEquals(FogShape.SPHERE, fog.getFogShape());
        // A camera at the origin is outside the cloud, so the fog passes through unchanged.
        ViewportEvent.RenderFog clear = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(at(Vec3.ZERO), 0, 2, 192, FogShape.CYLINDER));
        assertFalse(clear.isCanceled());
        assertEquals(192, clear.getFarPlaneDistance());
        ViewportEvent.ComputeFogColor color = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(at(C), 0, 0, 0, 0));
        assertArrayEquals(new float[]{0.82f, 0.86f, 0.86f}, new float[]{color.getRed(), color.getGreen(), color.getBlue()}, 1e-4f);

        // The player starts outside the cloud, so its name tag follows the default rule; once
        // moved into the cloud the tag is forced hidden.
        assertEquals(TriState.DEFAULT, NeoForge.EVENT_BUS.post(new RenderNameTagEvent(mc.player, Component.literal("Dev"), 0)).canRender());
        server.movePlayer(new Vec3(0, 0, 20));
        assertEquals(TriState.FALSE, NeoForge.EVENT_BUS.post(new RenderNameTagEvent(mc.player, Component.literal("Dev"), 0)).canRender());

        // A sight line along z through the centre is fully blocked, while one shifted 10 blocks in
        // x misses the radius-4 cloud.
        assertEquals(0, SmokeCloudClient.edgeVisibility(new Vec3(0, 1, 10), new Vec3(0, 1, 30), 21), 1e-4);
        assertEquals(1, SmokeCloudClient.edgeVisibility(new Vec3(10, 1, 10), new Vec3(10, 1, 30), 21));

        Map<?, ? extends List<?>> drawn = mc.renderBuffers().bufferSource().drawn;
        drawn.clear();
        frame(0);
        // Counted as four buffered entries per billboard, so 28 entries are seven billboards.
        assertEquals(28, drawn.values().stream().mapToInt(List::size).sum(), "7 billboards");
        drawn.clear();
        // The same stage posted with the camera at the centre shows that drawing is skipped from
        // inside.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack(), mc.getTimer(), at(C)));
        assertTrue(drawn.isEmpty(), "inside the ball only the fog shows");
    }

    @Test
    void poweredDischargerHissesOnceFadesAndObeysTheSwitch() {
        SoundManager sounds = mc.getSoundManager();
        sounds.played().clear();
        sounds.active().clear();
        BlockPos tank = new BlockPos(10, 64, 10), d = tank.above();
        set(tank, AllBlocks.FLUID_TANK.defaultBlockState());
        FluidTankBlockEntity boiler = be(tank);
        boiler.boiler.activeHeat = 3;
        boiler.boiler.waterSupply = 40;
        set(d, SmokeRegistry.SMOKE_DISCHARGER.get().defaultBlockState());
        // A one-second charge time makes the discharger ready well within the 40 ticks it charges
        // before power.
        config("smoke.chargeSeconds").set(1);
        tick(40);
        assertTrue(sounds.played().isEmpty());
        power(d, true);
        tick(5);
        assertTrue(client.getBlockState(d).getValue(SmokeDischargerBlock.POWERED));
        // Exactly two plays, the one-shot start and then the loop, and the loop stays the only
        // active sound.
        assertEquals(List.of(SmokeRegistry.SMOKE_HISS_START.get().getLocation(), SmokeRegistry.SMOKE_HISS.get().getLocation()),
                sounds.played().stream().map(SoundInstance::getLocation).toList());
        assertEquals(1, sounds.active().size());
        SoundInstance loop = sounds.active().get(0);
        assertTrue(loop.isLooping());

        power(d, false);
        tick(3);
        // Three ticks after power is removed the loop is still active, but its volume is below the
        // 0.2 it plays at when powered.
        assertTrue(loop.getVolume() < 0.2f, "fading");
        power(d, true);
        tick(2);
        assertEquals(0.2f, loop.getVolume(), 1e-6, "a fading loop resumes without a new start");
        // Repowering during the fade raised the same instance back without a play, so played is
        // still at two.
        assertEquals(2, sounds.played().size());
        power(d, false);
        tick(12);
        // Twelve unpowered ticks let the fade finish and the loop be removed.
        assertTrue(sounds.active().isEmpty());

        config("smoke.hissSound").set(false);
        power(d, true);
        tick(5);
        assertTrue(client.getBlockState(d).getValue(SmokeDischargerBlock.POWERED));
        // With hissSound off the discharger still powers, but no sound is played.
        assertEquals(2, sounds.played().size());

        // Only a weak reference is kept; once the block is removed and the played list cleared,
        // the block entity can be collected unless the sound system still reaches it.
        WeakReference<?> broken = new WeakReference<>(clientBe(d));
        set(d, Blocks.AIR.defaultBlockState());
        tick(1);
        sounds.played().clear();
        // System.gc is only a request, so it is repeated up to 20 times until the reference
        // clears.
        for (int i = 0; i < 20 && broken.get() != null; i++) System.gc();
        assertNull(broken.get(), "a broken discharger is not pinned by its hiss");
    }
}
