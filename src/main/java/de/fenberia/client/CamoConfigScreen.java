/*
 * Builds a settings screen straight from the config spec. The constructor walks each top-level
 * section and makes an Entry per value, taken from the loaded config or, with no world open, from
 * the spec default. Each section also gets a tab whose click sets the shared tab index into both
 * tabs and sections. init lays out every section's sliders, while render and the mouse handlers
 * act only on the entries of the shown section. Confirming writes just the entries that changed
 * since opening, saves once and returns to the parent screen.
 */
package de.fenberia.client;

import com.electronwill.nightconfig.core.UnmodifiableConfig;

import de.fenberia.CamoConfig;
import de.fenberia.CreateCamouflage;
import de.fenberia.smoke.SmokeRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * The config screen: one tab per section of {@link CamoConfig}, its numbers as sliders over their
 * ranges and its switches as toggles. CONFIRM writes the changed values into the loaded SERVER
 * config and saves it; leaving any other way changes nothing.
 */
public class CamoConfigScreen extends Screen {

    /**
     * Row i sits at top + 46 + 22 × i, so row 2 is at top + 90; sliders and toggles share these
     * rows.
     */
    private static final int ROW_Y = 46, ROW_STEP = 22;

    private final Screen parent;
    private final List<CreateUi.Tab> tabs = new ArrayList<>();
    private final List<List<Entry>> sections = new ArrayList<>();
    private int tab, left, top;

    /** One config value: a slider for numbers, a toggle for true/false. */
    private static final class Entry {
        final String path, label;
        final boolean integer, startOn;
        final double scale;
        final CreateUi.Slider slider;
        /**
         * The slider position at opening, in scaled units; changed() compares against it.
         */
        final int start;
        boolean on;

        Entry(String path, ModConfigSpec.ValueSpec spec, Object current) {
            this.path = path;
            this.integer = current instanceof Integer;
            this.label = Component.translatable(spec.getTranslationKey()).getString();
            ModConfigSpec.Range<?> range = spec.getRange();
            // A value with no range is taken as a switch, so its current value must be a Boolean
            // or the cast throws.
            if (range == null) {
                scale = 1;
                slider = null;
                start = 0;
                on = startOn = (Boolean) current;
                return;
            }
            // startOn is final, so a slider entry must still assign it even though nothing reads
            // it for sliders.
            startOn = false;
            double min = ((Number) range.getMin()).doubleValue(), max = ((Number) range.getMax()).doubleValue();
            // Fractions up to 1 are shown as a percent so their decimals stay visible.
            scale = !integer && max <= 1.0 ? 100 : 1;
            // For a fraction range of 0 to 1 with a current value of 0.35, scale is 100, so lo is
            // 0, hi is 100 and start is 35.
            int lo = (int) Math.round(min * scale), hi = (int) Math.round(max * scale);
            start = (int) Math.round(((Number) current).doubleValue() * scale);
            // The step is an eighth of the span in integer division, at least 1: a span of 0 to
            // 100 gives 12, and 0 to 5 gives 0, raised to 1.
            slider = new CreateUi.Slider(label, lo, hi, start, Math.max(1, (hi - lo) / 8));
            if (scale == 100) slider.suffix = "%";
        }

        /** Whether the player moved or switched it; an untouched value is left as it is stored. */
        boolean changed() {
            return slider == null ? on != startOn : slider.value != start;
        }

        /** The value as the config stores it. */
        Object value() {
            if (slider == null) return on;
            // Positions are divided back by scale, so 35 returns 0.35; a decimal value with a
            // scale of 1 also comes back as a double.
            return integer ? (Object) slider.value : slider.value / scale;
        }
    }

    public CamoConfigScreen(Screen parent) {
        super(Component.literal("Camouflage Settings"));
        this.parent = parent;
        UnmodifiableConfig values = CamoConfig.SPEC.getValues();
        // The spec must be exactly two levels deep: every top-level entry a section and every
        // entry inside it a value spec, or the casts throw.
        for (Map.Entry<String, Object> section : CamoConfig.SPEC.getSpec().valueMap().entrySet()) {
            List<Entry> entries = new ArrayList<>();
            for (Map.Entry<String, Object> e : ((UnmodifiableConfig) section.getValue()).valueMap().entrySet()) {
                // Paths such as cloak.wrapSeconds are the keys that confirm() later uses to find
                // the same value.
                String path = section.getKey() + "." + e.getKey();
                ModConfigSpec.ValueSpec spec = (ModConfigSpec.ValueSpec) e.getValue();
                Object current = CamoConfig.SPEC.isLoaded()
                        ? ((ModConfigSpec.ConfigValue<?>) values.get(path)).get() : spec.getDefault();
                entries.add(new Entry(path, spec, current));
            }
            // The index is taken before the section is added and captured by the tab's action, so
            // each tab selects its own section.
            int index = sections.size();
            String name = section.getKey();
            ItemStack icon = new ItemStack(name.equals("smoke") ? SmokeRegistry.SMOKE_DISCHARGER_ITEM.get()
                    : CreateCamouflage.PROJECTOR_ITEM.get());
            // Only the first letter is raised, so the section cloak becomes the tab Cloak; an
            // empty section name would fail at charAt(0).
            tabs.add(new CreateUi.Tab(icon, Character.toUpperCase(name.charAt(0)) + name.substring(1),
                    entries.size() + " settings", () -> tab = index));
            sections.add(entries);
        }
    }

    @Override
    protected void init() {
        // Layout covers every section, not just the shown one, so switching tabs needs no new
        // layout; it runs again whenever the window is resized.
        left = CreatePanel.left(width);
        top = CreatePanel.top(height);
        for (List<Entry> entries : sections) {
            CreateUi.Slider[] sliders = entries.stream().filter(e -> e.slider != null)
                    .map(e -> e.slider).toArray(CreateUi.Slider[]::new);
            // One label width per section keeps that section's slider tracks aligned.
            int labelW = CreateUi.labelWidth(font, sliders);
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                if (e.slider != null) e.slider.layout(left + CreatePanel.INNER_X, rowY(i), labelW,
                        left + CreatePanel.INNER_X + CreatePanel.INNER_W);
            }
        }
    }

    private int rowY(int row) {
        return top + ROW_Y + row * ROW_STEP;
    }

    /** The toggle button's top-left x; it sits at the right end of its row. */
    private int toggleX() {
        return left + CreatePanel.INNER_X + CreatePanel.INNER_W - 18;
    }

    private List<Entry> shown() {
        return sections.get(tab);
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        super.render(g, mx, my, partialTick);
        CreatePanel.draw(g, font, left, top, title, mx, my);
        CreateUi.plaqueCentered(g, font, left + CreatePanel.CENTER_X, top + CreatePanel.INNER_TOP, tabs.get(tab).title());
        List<Entry> entries = shown();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.slider != null) {
                e.slider.render(g, font, mx, my);
                continue;
            }
            // A toggle row's 18 by 18 button starts 4 above the row line, and mouseClicked tests
            // the same box.
            int y = rowY(i) - 4;
            g.drawString(font, e.label, left + CreatePanel.INNER_X, y + 5, CreateUi.LABEL, true);
            CreateUi.iconButton(g, toggleX(), y, e.on ? CreateUi.I_CUBE_ON : CreateUi.I_CUBE_OFF,
                    CreateUi.look(CreateUi.in(mx, my, toggleX(), y, 18, 18), true, e.on));
        }
        if (!CamoConfig.SPEC.isLoaded())
            CreatePanel.hint(g, font, left, top, "Open a world to change these.");
        CreateUi.tabs(g, left, top, tabs, tab, mx, my);
        CreateUi.tabTooltip(g, font, left, top, tabs, mx, my);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // The OK button is tested before the tabs and rows, so a click there always confirms.
        if (CreatePanel.clickOk(mx, my, left, top)) {
            confirm();
            return true;
        }
        if (CreateUi.clickTabs(mx, my, left, top, tabs, tab)) return true;
        List<Entry> entries = shown();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.slider != null) {
                if (e.slider.mouseClicked(mx, my, button)) return true;
            } else if (button == 0 && CreateUi.in(mx, my, toggleX(), rowY(i) - 4, 18, 18)) {
                e.on = !e.on;
                CreateUi.click();
                return true;
            }
        }
        return super.mouseClicked(mx, my, button);
    }

    @Override
    public boolean mouseDragged(double mx, double my, int button, double dx, double dy) {
        for (Entry e : shown()) if (e.slider != null && e.slider.mouseDragged(mx)) return true;
        return super.mouseDragged(mx, my, button, dx, dy);
    }

    @Override
    public boolean mouseReleased(double mx, double my, int button) {
        boolean any = false;
        // The |= lets every slider receive the release instead of stopping at the first one that
        // reports it.
        for (Entry e : shown()) if (e.slider != null) any |= e.slider.mouseReleased();
        return any || super.mouseReleased(mx, my, button);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
        for (Entry e : shown())
            if (e.slider != null && e.slider.mouseScrolled(mx, my, scrollY, hasShiftDown())) return true;
        return super.mouseScrolled(mx, my, scrollX, scrollY);
    }

    /** Writes the changed values into the loaded config, saves it and returns to the parent. */
    private void confirm() {
        // With no loaded config nothing is written, but the screen still closes.
        if (CamoConfig.SPEC.isLoaded()) {
            UnmodifiableConfig values = CamoConfig.SPEC.getValues();
            boolean changed = false;
            for (List<Entry> entries : sections)
                for (Entry e : entries) {
                    // Untouched entries are skipped, so values changed elsewhere since the screen
                    // opened are not overwritten with their old state.
                    if (!e.changed()) continue;
                    ((ModConfigSpec.ConfigValue<Object>) values.get(e.path)).set(e.value());
                    changed = true;
                }
            if (changed) CamoConfig.SPEC.save();
        }
        onClose();
    }

    /** Returns to the parent screen; unconfirmed changes are dropped. */
    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
