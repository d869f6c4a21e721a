/*
 * Checks the Ponder integration. Registering everything must yield exactly one storyboard each for
 * the projector and the smoke discharger, plus a tag shown in the index with the projector as icon
 * and both components listed under it in order. Each storyboard is played to its end on a fresh
 * PonderLevel that holds its block, and the final block states and recorded plume times are
 * compared. The second test renders through the discharger's registered block-entity renderer and
 * counts buffered entries. It shows the plume appears only in a PonderLevel and vanishes once
 * faded.
 */
package de.fenberia.client.ponder;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import de.fenberia.CreateCamouflage;
import de.fenberia.ProjectorBlock;
import de.fenberia.WorldTest;
import de.fenberia.smoke.SmokeDischargerBlock;
import de.fenberia.smoke.SmokeDischargerBlockEntity;
import de.fenberia.smoke.SmokeRegistry;

import java.util.List;

import net.createmod.ponder.api.level.PonderLevel;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

import org.junit.jupiter.api.Test;

class PonderTest extends WorldTest {
    /**
     * Block positions the two scenes expect: P for the projector and D for the discharger.
     */
    static final BlockPos P = new BlockPos(4, 4, 3), D = new BlockPos(3, 3, 3);

    /**
     * Fails unless the component has exactly one storyboard, built from the expected schematic
     * path and carrying only the mod's tag.
     */
    static PonderIndex.StoryBoardEntry board(ResourceLocation component, String path) {
        List<PonderIndex.StoryBoardEntry> list = PonderIndex.STORYBOARDS.get(component);
        assertEquals(1, list.size());
        assertEquals(path, list.get(0).schematicPath());
        assertEquals(List.of(CamoPonderPlugin.TAG), list.get(0).tags());
        return list.get(0);
    }

    /**
     * Renders once into a new buffer source and ends the batch, so the count covers only this
     * call; zero means nothing was drawn.
     */
    static int drawn(BlockEntityRenderer<SmokeDischargerBlockEntity> r, SmokeDischargerBlockEntity be) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        r.render(be, 0, new PoseStack(), buffers, 0, 0);
        buffers.endBatch();
        return buffers.drawn.values().stream().mapToInt(List::size).sum();
    }

    @Test
    void pluginRegistersBothStoryboardsAndTheTagAndEachPlaysThrough() {
        PonderIndex.registerAll();
        var projector = board(CreateCamouflage.PROJECTOR.getId(), "camouflage_projector");
        var discharger = board(SmokeRegistry.SMOKE_DISCHARGER.getId(), "smoke_discharger");
        PonderIndex.TagEntry tag = PonderIndex.TAGS.get(CamoPonderPlugin.TAG);
        assertTrue(tag.inIndex);
        assertSame(CreateCamouflage.PROJECTOR.get(), tag.icon);
        // The order is checked too: the projector comes before the discharger.
        assertEquals(List.of(CreateCamouflage.PROJECTOR.getId(), SmokeRegistry.SMOKE_DISCHARGER.getId()),
                PonderIndex.TAG_COMPONENTS.get(CamoPonderPlugin.TAG));

        PonderLevel pl = new PonderLevel();
        pl.setBlock(P, CreateCamouflage.PROJECTOR.get().defaultBlockState(), 2);
        // play runs the storyboard to completion in one call, so the assertions see its final
        // state.
        PonderScene scene = PonderScene.play(projector.storyBoard(), pl);
        assertTrue(scene.finished);
        assertEquals("camouflage_projector", scene.id);
        // The scene ends with the projector hit, which turns ACTIVE off.
        assertFalse(pl.getBlockState(P).getValue(ProjectorBlock.ACTIVE), "the hit breaks the cloak");
        assertTrue(scene.visible.contains(P));

        PonderLevel dl = new PonderLevel();
        dl.setBlock(D, SmokeRegistry.SMOKE_DISCHARGER.get().defaultBlockState(), 2);
        scene = PonderScene.play(discharger.storyBoard(), dl);
        assertTrue(scene.finished);
        assertFalse(dl.getBlockState(D).getValue(SmokeDischargerBlock.POWERED));
        SmokeDischargerBlockEntity be = (SmokeDischargerBlockEntity) dl.getBlockEntity(D);
        assertEquals(2.5f, be.ponderRadius());
        // ponderRadius records the radius the scene blew with, and the start and stop times are
        // 217 ticks apart.
        assertEquals(217, be.ponderStopTime() - be.ponderStartTime(), "blown from flip to flip");
    }

    @Test
    void plumeIsDrawnOnlyInAPonderLevelUntilItFades() {
        // Looks up the provider registered for the discharger's block-entity type and builds the
        // renderer from it.
        var r = ((BlockEntityRendererProvider<SmokeDischargerBlockEntity>) EntityRenderersEvent.RegisterRenderers.BLOCK_ENTITY_RENDERERS
                .get(SmokeRegistry.SMOKE_DISCHARGER_BE.get())).create(new BlockEntityRendererProvider.Context());
        PonderLevel pl = new PonderLevel();
        pl.setBlock(D, SmokeRegistry.SMOKE_DISCHARGER.get().defaultBlockState(), 2);
        SmokeDischargerBlockEntity be = (SmokeDischargerBlockEntity) pl.getBlockEntity(D);
        assertEquals(0, drawn(r, be), "not blowing");
        // Blowing with radius 2 from time 0 draws 28 entries at once.
        be.ponderBlow(2, 0);
        assertEquals(28, drawn(r, be));
        be.ponderStop(0);
        // After ponderStop, 100 level ticks are enough for the plume to fade completely.
        for (int i = 0; i < 100; i++) pl.tick();
        assertEquals(0, drawn(r, be), "faded out");

        set(D, SmokeRegistry.SMOKE_DISCHARGER.get().defaultBlockState());
        // The same kind of block entity in the real test world draws nothing, even after
        // ponderBlow.
        SmokeDischargerBlockEntity real = clientBe(D);
        real.ponderBlow(2, 0);
        assertEquals(0, drawn(r, real));
    }
}
