/*
 * Tests the mod's Display Link sources: a discharger's charge, and the projector's stress and
 * status read by index. Each link is placed at its own spot and pointed at a source block, and
 * after a tick its first output line is read. A discharger gets a number the first time it is
 * read. The counter behind it lives in the world's saved data, so the sequence continues after a
 * reload. Blocks of the wrong kind give one empty line and no label.
 */
package de.fenberia.display;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.simibubi.create.AllBlocks;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkBlockEntity;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;

import de.fenberia.CreateCamouflage;
import de.fenberia.WorldTest;
import de.fenberia.smoke.SmokeFluids;
import de.fenberia.smoke.SmokeRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

class DisplaySourcesTest extends WorldTest {

    /**
     * Next free z for a link, so each call places its link on its own block.
     */
    private int links;

    /** A Display Link reading the given source (by index among the block's sources). */
    private DisplayLinkBlockEntity link(BlockPos source, int index) {
        BlockPos at = new BlockPos(0, 70, links++);
        set(at, AllBlocks.DISPLAY_LINK.defaultBlockState());
        DisplayLinkBlockEntity link = be(at);
        link.link(source, index);
        return link;
    }

    private BlockPos discharger(int x, int steam) {
        BlockPos pos = new BlockPos(x, 64, 0);
        set(pos, SmokeRegistry.SMOKE_DISCHARGER.get().defaultBlockState());
        // Fills steam through the bottom face; 4000 mB is a full charge, so 1000 shows 25% and
        // 2000 shows 50%.
        level.getCapability(Capabilities.FluidHandler.BLOCK, pos, Direction.DOWN).fill(SmokeFluids.steam(steam), IFluidHandler.FluidAction.EXECUTE);
        return pos;
    }

    private String line(DisplayLinkBlockEntity link) {
        // Only the first line written to the link's target is checked.
        return link.activeTarget.lines.get(0);
    }

    @Test
    void chargeIsShownUnderAOneTimeNumberedLabel() {
        BlockPos first = discharger(0, 2000), second = discharger(2, 1000);
        // again is a second link to the first discharger, placed after b, showing that numbers
        // follow the discharger and not the order of links.
        DisplayLinkBlockEntity a = link(first, 0), b = link(second, 0), again = link(first, 0);
        tick(1);
        assertEquals("Smoke Discharger 1 50%", line(a));
        assertEquals("Smoke Discharger 2 25%", line(b));
        assertEquals("Smoke Discharger 1 50%", line(again), "every link on one discharger shows its number");
        // The number is kept in the link's source config as the Label, without the percentage.
        assertEquals("Smoke Discharger 1", a.getSourceConfig().getString("Label"));

        // Reloading data storage from disk drops anything unsaved, so reaching 3 proves the
        // counter was persisted.
        level.getDataStorage().reload();
        DisplayLinkBlockEntity third = link(discharger(4, 4000), 0);
        tick(1);
        assertEquals("Smoke Discharger 3 100%", line(third), "the counter is saved with the world");
    }

    @Test
    void projectorShowsStressAndStatus() {
        ship();
        projector(32, false);
        DisplayLinkBlockEntity stress = link(PROJECTOR, 0), status = link(PROJECTOR, 1);
        tick(21);
        // 64 su base plus 46 blocks against a motor of 1024 su/rpm at 32 rpm.
        assertEquals("110 / 32,768 su", line(stress));
        assertEquals("Off", line(status));
        // Status switches to On once the powered projector has had 20 ticks.
        power(PROJECTOR, true);
        tick(20);
        assertEquals("On", line(status));
    }

    @Test
    void otherBlocksGiveAnEmptyLine() {
        BlockPos stone = new BlockPos(5, 64, 5);
        set(stone, Blocks.STONE.defaultBlockState());
        DisplayLinkContext context = new DisplayLinkContext(level, link(stone, 0));
        for (var source : List.of(CamoDisplaySources.SMOKE_CHARGE.get(), CamoDisplaySources.PROJECTOR_STRESS.get(),
                CamoDisplaySources.PROJECTOR_STATUS.get())) {
            // A null target is passed, and each source must still answer a stone block with a
            // single empty line.
            assertEquals(List.of(""), source.provideText(context, null).stream().map(Component::getString).toList());
        }
        // transferData on a block that is not a discharger must leave the Label empty rather than
        // assign a number.
        CamoDisplaySources.SMOKE_CHARGE.get().transferData(context, context.blockEntity().activeTarget, 0);
        assertEquals("", context.sourceConfig().getString("Label"));
    }
}
