/*
 * Drives the mod's config screen with simulated clicks, drags and scrolls, then checks what
 * reaches CamoConfig's getters and the saved config. Every helper adds a widget offset to the
 * shared panel origin held in left and top. A change is applied only when confirm runs while a
 * world is loaded. Leaving through onClose, or confirming with no world, keeps the stored values.
 * Restarting the IntegratedServer shows what was actually written to disk.
 */
package de.fenberia.client;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import de.fenberia.CamoConfig;
import de.fenberia.CreateCamouflage;
import de.fenberia.WorldTest;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.Test;

class ConfigScreenTest extends WorldTest {
    /**
     * Panel origin for a 480 by 270 layout; every click position below is an offset from it.
     */
    final int left = CreatePanel.left(480), top = CreatePanel.top(270);
    final Screen parent = new Screen(Component.literal("parent")) {};

    Screen factory() {
        return ModLoader.load(CreateCamouflage.class, Dist.CLIENT).getCustomExtension(IConfigScreenFactory.class)
                .orElseThrow().createScreen(null, parent);
    }

    void tab(int i) {
        // Tabs are stacked 20 pixels apart, so tab i is hit 13 pixels into its box at TAB_Y plus i
        // times 20.
        mc.screen.mouseClicked(left + CreateUi.TAB_X + 13, top + CreateUi.TAB_Y + 13 + i * 20, 0);
    }

    void confirm() {
        mc.screen.mouseClicked(left + CreatePanel.OK_X + 9, top + CreatePanel.OK_Y + 9, 0);
    }

    /** Moves the wrap slider (cloak tab, row 0): far right, dragged to far left (3 s), one scroll up. */
    void moveWrap() {
        // Row 0 of the cloak tab sits 50 pixels below the panel top, and the first click lands on
        // the last pixel inside the inner area.
        int y = top + 50, right = left + CreatePanel.INNER_X + CreatePanel.INNER_W - 1;
        assertTrue(mc.screen.mouseClicked(right, y, 0));
        mc.screen.mouseDragged(left + 40, y, 0, 0, 0);
        mc.screen.mouseReleased(left + 40, y, 0);
        // The later checks expect 80 ticks: the drag sets 3 s, the scroll adds 1 s, and 4 s at 20
        // ticks per second is 80.
        mc.screen.mouseScrolled(left + 40, y, 0, 1);
    }

    @Test
    void commandsAndFactoryOpenTheScreenAndConfirmReachesTheGetter() {
        for (String cmd : List.of("config createcamouflage", "config create camouflage", "camouflage config")) {
            mc.setScreen(null);
            // runCommand reports success at once, but the screen appears only after the next
            // client tick, hence the null check before mc.tick().
            assertTrue(ClientCommandHandler.runCommand(cmd), cmd);
            assertNull(mc.screen);
            mc.tick();
            assertInstanceOf(CamoConfigScreen.class, mc.screen, cmd);
        }

        // A decimal that no slider step hits, used to prove that confirming does not round a
        // slider nobody touched.
        config("smoke.maxRadius").set(8.5);
        mc.setScreen(factory());
        GuiGraphics g = new GuiGraphics();
        // Rendering all five tabs into one GuiGraphics collects every label, so the spec walk
        // below can check them all at once.
        for (int i = 0; i < 5; i++) {
            tab(i);
            mc.screen.render(g, 0, 0, 0);
        }
        List<String> texts = g.texts.stream().map(GuiGraphics.Text::text).toList();
        assertTrue(texts.containsAll(List.of("Wrap time (s)", "15", "5%")));
        labels(CamoConfig.SPEC.getSpec(), texts);
        assertFalse(texts.contains("Open a world to change these."));

        tab(0);
        moveWrap();
        tab(4);
        // Rows are 22 pixels apart starting 46 below the top, so this hits the control in row 4 of
        // tab 4, 9 pixels in from the right edge; the hissSound check below shows which control it
        // is.
        mc.screen.mouseClicked(left + CreatePanel.INNER_X + CreatePanel.INNER_W - 9, top + 46 + 4 * 22 + 5, 0);
        confirm();
        assertSame(parent, mc.screen);
        assertEquals(80, CamoConfig.wrapTicks());
        assertFalse(CamoConfig.hissSound());
        assertEquals(8.5, CamoConfig.cloudRadius(), "an untouched slider keeps its stored decimal");
        server.stopServer();
        // A fresh server reloads the config from disk, so the values asserted after it were saved
        // and not just held in memory.
        server = new IntegratedServer();
        assertEquals(80, CamoConfig.wrapTicks(), "saved");
        assertFalse(CamoConfig.hissSound());
    }

    /**
     * Walks the spec recursively: nested configs are descended, and every leaf ValueSpec's
     * translated label must be among the rendered texts.
     */
    void labels(UnmodifiableConfig spec, List<String> texts) {
        spec.valueMap().values().forEach(v -> {
            if (v instanceof UnmodifiableConfig sub) labels(sub, texts);
            else assertTrue(texts.contains(Component.translatable(((ModConfigSpec.ValueSpec) v).getTranslationKey()).getString()));
        });
    }

    @Test
    void leavingWithoutConfirmOrWithoutWorldChangesNothing() {
        mc.setScreen(factory());
        moveWrap();
        // onClose returns to the parent without applying the moved slider, so wrapTicks keeps its
        // 300.
        mc.screen.onClose();
        assertSame(parent, mc.screen);
        assertEquals(300, CamoConfig.wrapTicks());

        server.stopServer();
        // With the server stopped the spec is unloaded, which is the state in which the screen
        // shows its notice and ignores changes.
        assertFalse(CamoConfig.SPEC.isLoaded());
        mc.setScreen(factory());
        GuiGraphics g = new GuiGraphics();
        mc.screen.render(g, 0, 0, 0);
        assertTrue(g.texts.stream().anyMatch(t -> t.text().equals("Open a world to change these.")));
        moveWrap();
        confirm();
        assertSame(parent, mc.screen);
        // Restarting proves that confirm wrote nothing while no world was open.
        server = new IntegratedServer();
        assertEquals(300, CamoConfig.wrapTicks());
    }
}
