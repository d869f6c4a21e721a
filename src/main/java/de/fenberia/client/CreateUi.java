package de.fenberia.client;

import com.simibubi.create.AllSoundEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

/**
 * Interface primitives in the style of the Create mod, drawn from Create's own GUI textures: brass plaques and
 * frames, beveled buttons, recessed fields, status lamps, tabs and sliders.
 */
public final class CreateUi {
    private CreateUi() {
    }

    // ---- textures --------------------------------------------------------------------------------------------

    /** Create's widget sheet (lamp sprites). */
    public static final ResourceLocation WIDGETS = create("widgets");
    /** Create's value-settings sheet: brass frame, plate and slider pieces. */
    public static final ResourceLocation VALUE = create("value_settings");
    /** Create's interface icons, 16px cells. */
    public static final ResourceLocation ICONS = create("icons");

    // ---- text colors -----------------------------------------------------------------------------------------

    public static final int TITLE = 0x592424;
    public static final int LABEL = 0xDDDDDD;
    public static final int HEAD = 0xA8A8A8;
    public static final int HINT = 0x555555;
    public static final int BRASS_TEXT = 0x442000;

    // ---- icons (grid cells of 16px on the icon sheet) --------------------------------------------------------

    public static final int[] I_ADD = {0, 0};
    public static final int[] I_TRASH = {1, 0};
    public static final int[] I_CONFIRM = {0, 1};
    public static final int[] I_SYNC = {9, 1};
    public static final int[] I_LEFT = {0, 9};
    public static final int[] I_CLOSE = {1, 9};
    public static final int[] I_UNLOCKED = {0, 10};
    public static final int[] I_LOCKED = {1, 10};
    public static final int[] I_CUBE_OFF = {0, 11};
    public static final int[] I_CUBE_ON = {1, 11};
    public static final int[] I_DOME_OFF = {2, 11};
    public static final int[] I_DOME_ON = {3, 11};

    // ---- tick sound rate limit -------------------------------------------------------------------------------

    private static long lastTick;

    private static ResourceLocation create(String name) {
        return ResourceLocation.fromNamespaceAndPath("create", "textures/gui/" + name + ".png");
    }

    // ---- sounds ----------------------------------------------------------------------------------------------

    private static void play(SoundEvent sound, float pitch, float volume) {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, pitch, volume));
    }

    /** The vanilla button click for plain buttons. */
    public static void click() {
        Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    /**
     * Create's slider tick, at most once every 50ms and pitched higher along the travel.
     */
    public static void tick(float fraction) {
        // lastTick is static, so the 50 ms window is shared by every slider and caller. A burst of
        // value changes plays at most one tick per window, and the rest are silent.
        long now = System.currentTimeMillis();
        if (now - lastTick < 50) return;
        lastTick = now;
        // The pitch rises linearly from 1.15 at the start of the travel to 1.5 at the end. For
        // example, a fraction of 0.5 gives 1.325. Out-of-range fractions are clamped first.
        play(AllSoundEvents.SCROLL_VALUE.getMainEvent(), Mth.lerp(Mth.clamp(fraction, 0, 1), 1.15f, 1.5f), .25f);
    }

    /** Ink commit when something is written to the panel. */
    public static void pen() {
        // The random jitter keeps repeated writes from sounding identical. The pitch falls in
        // 0.95–1.0 here and 0.9–1.1 for erase.
        play(AllSoundEvents.CLIPBOARD_CHECKMARK.getMainEvent(), .95f + (float) Math.random() * .05f, .4f);
    }

    /** Erase for removals and locking. */
    public static void erase() {
        play(AllSoundEvents.CLIPBOARD_ERASE.getMainEvent(), .9f + (float) Math.random() * .2f, .4f);
    }

    /** Soft deny for refused actions. */
    public static void deny() {
        play(AllSoundEvents.DENY.getMainEvent(), 1f, .5f);
    }

    public static void cardIn() {
        play(AllSoundEvents.CONTROLLER_PUT.getMainEvent(), 1f, .5f);
    }

    public static void cardOut() {
        play(AllSoundEvents.CONTROLLER_TAKE.getMainEvent(), 1f, .5f);
    }

    // ---- pressed state ---------------------------------------------------------------------------------------

    /**
     * True while the primary mouse button is held. Used to render hovered buttons pressed down while held.
     */
    public static boolean pressed() {
        // This reads the global button state, not a press that started on the control. Dragging
        // onto a button with the button already held also shows it pressed.
        return Minecraft.getInstance().mouseHandler.isLeftPressed();
    }

    // ---- geometry --------------------------------------------------------------------------------------------

    public static boolean in(double mx, double my, int x, int y, int w, int h) {
        // The rectangle is half-open: the left and top edges are inside, while x + w and y + h are
        // outside.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /**
     * BEVEL rows are picked by ordinal, so the constant order here must match the row order there.
     * Reordering or adding a constant without a row shifts every colour or throws.
     */
    public enum Look {
        NORMAL, HOVER, DOWN, GREEN, DISABLED
    }

    private static final int[][] BEVEL = { // bg | top edge | left edge | bottom and right edges | top-right corner | bottom-left corner
            {0xFF8B8B8B, 0xFFFFFFFF, 0xFFC6C6C6, 0xFF000000, 0xFF8B8B8B, 0xFF8B8B8B},
            {0xFF8892C9, 0xFFFFFFFF, 0xFFAFB6DA, 0xFF444964, 0xFF8892C9, 0xFF8892C9},
            {0xFFA5AFE6, 0xFF616681, 0xFF616681, 0xFFCCD3F7, 0xFFA5AFE6, 0xFFA5AFE6},
            {0xFF218756, 0xFFAEC57A, 0xFFAEC57A, 0xFF0E2725, 0xFF235F5B, 0xFF235F5B},
            {0xFF8B8B8B, 0xFFB5B5B5, 0xFFB5B5B5, 0xFFB5B5B5, 0xFFB5B5B5, 0xFFB5B5B5}};

    /**
     * The fills overwrite each other in order: background, edges, then the two corner pixels last.
     * The top edge stops one pixel short so the top-right corner keeps its own colour.
     */
    public static void bevel(GuiGraphics g, int x, int y, int w, int h, Look look) {
        int[] c = BEVEL[look.ordinal()];
        g.fill(x, y, x + w, y + h, c[0]);
        g.fill(x, y, x + w - 1, y + 1, c[1]);
        g.fill(x, y + 1, x + 1, y + h - 1, c[2]);
        g.fill(x + 1, y + h - 1, x + w, y + h, c[3]);
        g.fill(x + w - 1, y + 1, x + w, y + h - 1, c[3]);
        g.fill(x + w - 1, y, x + w, y + 1, c[4]);
        g.fill(x, y + h - 1, x + 1, y + h, c[5]);
    }

    // ---- controls --------------------------------------------------------------------------------------------

    /** Render a 16px icon cell from the icon sheet at (x, y). */
    public static void icon(GuiGraphics g, int x, int y, int[] cell) {
        // Cells are {column, row} on the sheet, so I_SYNC {9, 1} reads the 16px square at pixel
        // (144, 16).
        g.blit(ICONS, x, y, cell[0] * 16, cell[1] * 16, 16, 16);
    }

    /** A beveled 18px icon button. */
    public static void iconButton(GuiGraphics g, int x, int y, int[] cell, Look look) {
        bevel(g, x, y, 18, 18, look);
        // A pressed button shifts its content down 1px, matching the other button kinds.
        icon(g, x + 1, y + 1 + (look == Look.DOWN ? 1 : 0), cell);
        if (look == Look.DISABLED) g.fill(x + 1, y + 1, x + 17, y + 17, 0x808B8B8B);
    }

    /** A beveled 18px button with a rendered item. */
    public static void itemButton(GuiGraphics g, int x, int y, ItemStack stack, Look look) {
        bevel(g, x, y, 18, 18, look);
        g.renderItem(stack, x + 1, y + 1 + (look == Look.DOWN ? 1 : 0));
    }

    /** A wide beveled button with an optional rendered icon and centered text. */
    public static void textButton(GuiGraphics g, Font font, int x, int y, int w, int h, String text, ItemStack icon, Look look) {
        bevel(g, x, y, w, h, look);
        int dy = look == Look.DOWN ? 1 : 0;
        // 19 is the 16px item plus a 3px gap. For example, 40px of text with an icon is 59 wide,
        // so in a 100px button it starts 20px in.
        int tw = font.width(text) + (icon != null ? 19 : 0);
        int tx = x + (w - tw) / 2;
        if (icon != null) {
            g.renderItem(icon, tx, y + (h - 16) / 2 + dy);
            tx += 19;
        }
        g.drawString(font, text, tx, y + (h - 8) / 2 + dy, look == Look.DISABLED ? 0xA0A0A0 : 0xFFFFFF, true);
    }

    /** A small square remove button at (x, y) with a centered cross, red when hovered or pressed. */
    public static void removeButton(GuiGraphics g, int x, int y, Look look) {
        bevel(g, x, y, 11, 11, look);
        int dy = look == Look.DOWN ? 1 : 0;
        int c = look == Look.DISABLED ? 0xFFB5B5B5 : (look == Look.HOVER || look == Look.DOWN ? 0xFFFF6B57 : 0xFFFFFFFF);
        if (look != Look.DISABLED) {
            // cross shadow
            for (int i = 0; i < 5; i++) {
                // The shadow is the same diagonal offset by one pixel right and down. It is drawn
                // before the cross so the cross covers it.
                g.fill(x + 4 + i, y + 4 + i + dy, x + 5 + i, y + 5 + i + dy, 0xFF3F3F3F);
                g.fill(x + 8 - i, y + 4 + i + dy, x + 9 - i, y + 5 + i + dy, 0xFF3F3F3F);
            }
        }
        for (int i = 0; i < 5; i++) {
            g.fill(x + 3 + i, y + 3 + i + dy, x + 4 + i, y + 4 + i + dy, c);
            g.fill(x + 7 - i, y + 3 + i + dy, x + 8 - i, y + 4 + i + dy, c);
        }
    }

    // ---- lamps -----------------------------------------------------------------------------------------------

    /** Lamp sprite height, sprite row on the widget sheet and width of one lamp kind's sprite cell. */
    private static final int LAMP_SEG_H = 6, LAMP_LIT_Y = 18, LAMP_CELL_W = 18;

    public static final int LAMP_OFF = 0, LAMP_WHITE = 1, LAMP_GREEN = 2;

    public static final int LAMP_YELLOW = 3, LAMP_RED = 4;

    /** Glow drawn around a lit lamp, per lamp kind. */
    private static final int[] LAMP_GLOW = {0, 0x30FFFFFF, 0x4066E500, 0x40FFE634, 0x40D53600};

    /** A lamp strip of the given width from the widget sheet, with a glow around it when lit. */
    public static void lamp(GuiGraphics g, int x, int y, int w, int kind) {
        // Each lamp kind owns an 18px-wide cell: a 3px left cap at u, a 12px middle at u + 3 and a
        // 3px right cap at u + 15. For example, LAMP_GREEN reads from u = 36. Kinds outside 0..4
        // index past LAMP_GLOW.
        int u = kind * LAMP_CELL_W;
        if (kind != LAMP_OFF) g.fill(x - 1, y - 1, x + w + 1, y + LAMP_SEG_H + 1, LAMP_GLOW[kind]);
        g.blit(WIDGETS, x, y, u, LAMP_LIT_Y, 3, LAMP_SEG_H);
        // The middle is tiled in 12px pieces and the last piece is cut to fit. With w = 20, pieces
        // of 12 and 2 cover 3..17, leaving room for the right cap.
        for (int i = 3; i < w - 3; i += 12)
            g.blit(WIDGETS, x + i, y, u + 3, LAMP_LIT_Y, Math.min(12, w - 3 - i), LAMP_SEG_H);
        g.blit(WIDGETS, x + w - 3, y, u + 15, LAMP_LIT_Y, 3, LAMP_SEG_H);
    }

    // ---- plates and frames -----------------------------------------------------------------------------------

    /** Soft drop shadow under a plate or panel. */
    public static void shadow(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x + 3, y + 3, x + w + 3, y + h + 3, 0x50000000);
    }

    /** Brass frame from the value-settings sheet: 4px corners with tiled edges. */
    public static void brassFrame(GuiGraphics g, int x, int y, int w, int h) {
        g.blit(VALUE, x, y, 65, 9, 4, 4);
        g.blit(VALUE, x + w - 4, y, 70, 9, 4, 4);
        g.blit(VALUE, x, y + h - 4, 65, 19, 4, 4);
        g.blit(VALUE, x + w - 4, y + h - 4, 70, 19, 4, 4);
        // The side edges are 3px wide, tiled 4px at a time between the corners. The last piece is
        // shortened so it never runs into the bottom corners.
        for (int j = y + 4; j < y + h - 4; j += 4) {
            int len = Math.min(4, y + h - 4 - j);
            g.blit(VALUE, x, j, 65, 14, 3, len);
            g.blit(VALUE, x + w - 3, j, 71, 14, 3, len);
        }
        // The top and bottom edges come from a 252px strip, so wider frames repeat it. The final
        // piece is trimmed the same way.
        for (int i = x + 4; i < x + w - 4; i += 252) {
            int len = Math.min(252, x + w - 4 - i);
            g.blit(VALUE, i, y, 0, 24, len, 3);
            g.blit(VALUE, i, y + h - 3, 0, 27, len, 3);
        }
    }

    /**
     * Brass plate fill from the value-settings sheet, 11px high, tiled in 160px strips.
     */
    public static void brassPlate(GuiGraphics g, int x, int y, int w) {
        for (int i = 0; i < w; i += 160) g.blit(VALUE, x + i, y, 0, 31, Math.min(160, w - i), 11);
    }

    /** Height of a plaque. */
    public static final int PLAQUE_H = 17;

    /**
     * tabs() draws and tabAt() hit-tests the buttons TAB_STEP apart, and tabsHeight sizes the
     * column from it.
     */
    public static final int TAB_X = 231, TAB_Y = 16, TAB_STEP = 20;

    /** Brass plaque with centered text — section headers. */
    public static void plaque(GuiGraphics g, Font font, int x, int y, int w, String text) {
        // The plate sits 3px inside the frame on every side. PLAQUE_H = 3 + 11 + 3 fits the 11px
        // plate exactly.
        brassPlate(g, x + 3, y + 3, w - 6);
        brassFrame(g, x, y, w, PLAQUE_H);
        g.drawString(font, text, x + (w - font.width(text)) / 2, y + 5, BRASS_TEXT, false);
    }

    /** Auto-sized plaque centered on a screen X. */
    public static int plaqueCentered(GuiGraphics g, Font font, int centerX, int y, String text) {
        // 16 gives 8px of brass on each side of the text.
        int w = font.width(text) + 16;
        plaque(g, font, centerX - w / 2, y, w, text);
        return w;
    }

    /** Dark recessed slot (value sockets). */
    public static void inset(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xFF4A4A4A);
        g.fill(x, y, x + w, y + 1, 0xFF393939);
        g.fill(x, y, x + 1, y + h, 0xFF393939);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFF424242);
        g.fill(x + 1, y + 1, x + 2, y + h - 1, 0xFF424242);
        g.fill(x, y + h - 1, x + w, y + h, 0xFF6F6F6F);
        g.fill(x + w - 1, y, x + w, y + h, 0xFF6F6F6F);
    }

    /** Recessed-then-seam separator line. */
    public static void separator(GuiGraphics g, int x, int y, int w) {
        g.fill(x, y, x + w, y + 1, 0xFF393939);
        g.fill(x, y + 1, x + w, y + 2, 0xFF6F6F6F);
    }

    /** Inventory-style slot of the given size. */
    public static void slot(GuiGraphics g, int x, int y, int size) {
        g.fill(x, y, x + size, y + size, 0xFF8B8B8B);
        g.fill(x, y, x + size - 1, y + 1, 0xFF373737);
        g.fill(x, y, x + 1, y + size - 1, 0xFF373737);
        g.fill(x + 1, y + size - 1, x + size, y + size, 0xFFFFFFFF);
        g.fill(x + size - 1, y + 1, x + size, y + size, 0xFFFFFFFF);
    }

    /** Dark field well, with a highlighted border when focused. */
    public static void field(GuiGraphics g, int x, int y, int w, int h, boolean focused) {
        // The white fill left showing along the bottom and right is the light bevel edge, so it
        // must come before the darker fills.
        g.fill(x, y, x + w, y + h, 0xFFFFFFFF);
        g.fill(x, y, x + w - 1, y + h - 1, 0xFF373737);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF1E1E1E);
        g.fill(x + 1, y + 1, x + w - 1, y + 2, 0xFF141414);
        if (focused) {
            // This is the same gold as the hovered list-row accent.
            int c = 0xFFE4B763;
            g.fill(x + 1, y + 1, x + w - 1, y + 2, c);
            g.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, c);
            g.fill(x + 1, y + 1, x + 2, y + h - 1, c);
            g.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, c);
        }
    }

    /** Grey hint text for placeholders. */
    public static Component hintText(String text) {
        return Component.literal(text).withStyle(s -> s.withColor(0x777777));
    }

    /** Position an {@link EditBox} inside a recessed slot of the given height. */
    public static void placeBox(EditBox box, int x, int y, int w, int h) {
        box.setBordered(false);
        box.setTextColor(0xFFFFFF);
        // The box is inset 5px on each side and starts where an 8px text line would be vertically
        // centred. Its height runs to the slot's bottom edge. For example, h = 18 gives a box 5px
        // down and 13px tall.
        box.setX(x + 5);
        box.setY(y + (h - 8) / 2);
        box.setWidth(w - 10);
        box.setHeight(h - (h - 8) / 2);
    }

    /**
     * Status control: an item slot joined to a display plate whose text is cut with an ellipsis when too wide.
     */
    public static void statusRow(GuiGraphics g, Font font, int x, int y, int w, ItemStack icon, Component text) {
        slot(g, x, y, 18);
        if (icon != null) g.renderItem(icon, x + 1, y + 1);

        // 24 is the 18px slot plus a 6px gap, which holds the arrow notch.
        int fx = x + 24;
        int fw = w - 24;
        int h = 18;
        g.fill(fx, y, fx + fw, y + h, 0xFF8B8B8B);
        g.fill(fx, y + 2, fx + fw - 1, y + 4, 0xFFA3A3A3);
        g.fill(fx, y + h - 4, fx + fw - 1, y + h - 2, 0xFFA3A3A3);
        g.fill(fx, y, fx + fw - 1, y + 1, 0xFF373737);
        g.fill(fx, y, fx + 1, y + h - 1, 0xFF373737);
        g.fill(fx + 1, y + h - 1, fx + fw, y + h, 0xFFFFFFFF);
        g.fill(fx + fw - 1, y + 1, fx + fw, y + h, 0xFFFFFFFF);
        g.fill(fx, y + h - 1, fx + 1, y + h, 0xFF8B8B8B);
        // arrow notch on the plate's left edge, pointing at the slot
        for (int i = 1; i <= 3; i++) {
            // Column i (1..3 pixels left of the plate) fills rows 6+i..11-i, so the notch narrows
            // to a point. It keeps the plate's dark-top, light-bottom bevel.
            g.fill(fx - i, y + 6 + i, fx - i + 1, y + 12 - i, 0xFF8B8B8B);
            g.fill(fx - i, y + 6 + i - 1, fx - i + 1, y + 6 + i, 0xFF373737);
            g.fill(fx - i, y + 12 - i, fx - i + 1, y + 13 - i, 0xFFFFFFFF);
        }
        if (text != null) {
            // 4px of padding on each side. When cut, the width of the ellipsis is reserved first.
            int maxW = fw - 8;
            // The shortened text is rebuilt as one literal with only the root component's style,
            // so styling on sibling parts is not kept.
            Component shown = font.width(text) <= maxW ? text
                    : Component.literal(font.plainSubstrByWidth(text.getString(), maxW - font.width("…")) + "…")
                    .withStyle(text.getStyle());
            g.drawString(font, shown, fx + 4, y + 5, 0xFFFFFF, true);
        }
    }

    // ---- player heads ----------------------------------------------------------------------------------------

    /**
     * The player's face at (x, y) with a dark border, using the skin from the player list, or the default skin
     * for the name's offline UUID when the player is not listed.
     */
    public static void face(GuiGraphics g, String name, int x, int y, int size) {
        PlayerSkin skin = null;
        ClientPacketListener conn = Minecraft.getInstance().getConnection();
        if (conn != null) {
            PlayerInfo info = conn.getPlayerInfo(name);
            if (info != null) skin = info.getSkin();
        }
        // Without a connection or list entry, the name's offline UUID picks the default skin. The
        // same name therefore always gets the same fallback.
        if (skin == null) skin = DefaultPlayerSkin.get(UUIDUtil.createOfflinePlayerUUID(name));
        g.fill(x - 1, y - 1, x + size + 1, y + size + 1, 0xFF1E1E1E);
        PlayerFaceRenderer.draw(g, skin, x, y, size);
    }

    // ---- listings --------------------------------------------------------------------------------------------

    /** Striped row backdrop for a listing — hover wins, then parity, with a dark line on the row's bottom edge. */
    public static void listRow(GuiGraphics g, int x, int y, int w, int h, int index, boolean hover) {
        g.fill(x, y, x + w, y + h, hover ? 0xFF5E5E5E : (index % 2 == 0 ? 0xFF525252 : 0xFF4D4D4D));
        g.fill(x, y + h - 1, x + w, y + h, 0xFF404040);
        if (hover) g.fill(x, y, x + 1, y + h - 1, 0xFFE4B763);
    }

    /** Scroll gutter with a beveled thumb, drawn only when the content overflows. */
    public static void scrollbar(GuiGraphics g, int x, int y, int h, int total, int visible, int scroll) {
        if (total <= visible) return;
        g.fill(x, y, x + 5, y + h, 0xFF2B2B2B);
        g.fill(x, y, x + 5, y + 1, 0xFF1E1E1E);
        // The thumb is proportional but at least 8px. For example, h = 100, visible = 20, total =
        // 80 gives a 25px thumb, and scroll 30 puts it at y + 75 * 30 / 60 = y + 37.
        int bar = Math.max(8, h * visible / total);
        int by = y + (h - bar) * scroll / Math.max(1, total - visible);
        bevel(g, x, by, 5, bar, Look.NORMAL);
    }

    // ---- tooltips and tabs -----------------------------------------------------------------------------------

    /** A hover tooltip: the title first, then grey detail lines. */
    public static void tooltip(GuiGraphics g, Font font, int mx, int my, String title, String... lines) {
        List<Component> components = new ArrayList<>();
        components.add(Component.literal(title));
        // Both a null array and null entries are skipped, so optional detail lines can be passed
        // as null.
        if (lines != null)
            for (String l : lines) {
                if (l == null) continue;
                components.add(Component.literal(l).withStyle(s -> s.withColor(0xAAAAAA)));
            }
        g.renderComponentTooltip(font, components, mx, my);
    }

    /**
     * Vertical tabs on the right edge of a host panel — beveled item buttons in a brass frame, the selected one
     * pressed in. Drawn only when there are at least two tabs.
     */
    public static void tabs(GuiGraphics g, int left, int top, List<Tab> tabs, int selected, int mx, int my) {
        // tabAt applies the same two-tab minimum, so a lone tab is neither drawn nor clickable.
        if (tabs.size() < 2) return;
        int x = left + TAB_X;
        int y = top + TAB_Y;
        // The height is 4px top margin plus TAB_STEP per button, with 2px to spare below the last
        // 18px button.
        int h = tabsHeight(tabs.size());
        shadow(g, x, y, 26, h);
        g.fill(x + 3, y + 3, x + 23, y + h - 3, 0xFF0E0000);
        brassFrame(g, x, y, 26, h);
        for (int i = 0; i < tabs.size(); i++) {
            int bx = x + 4, by = y + 4 + i * TAB_STEP;
            boolean hover = in(mx, my, bx, by, 18, 18);
            // The selected tab is always pressed in, whatever the hover state.
            Look look = i == selected ? Look.DOWN : look(hover, true, false);
            itemButton(g, bx, by, tabs.get(i).icon, look);
        }
    }

    /** Which tab is under the mouse, or -1. */
    public static int tabAt(double mx, double my, int left, int top, int n) {
        if (n < 2) return -1;
        for (int i = 0; i < n; i++)
            if (in(mx, my, left + TAB_X + 4, top + TAB_Y + 4 + i * TAB_STEP, 18, 18)) return i;
        return -1;
    }

    /** Handle a click on the tab column; returns true if a tab was hit (the active one is not re-selected). */
    public static boolean clickTabs(double mx, double my, int left, int top, List<Tab> tabs, int selected) {
        int t = tabAt(mx, my, left, top, tabs.size());
        if (t < 0) return false;
        // A click on the active tab is still consumed (true), but plays no sound and runs no
        // action.
        if (t != selected) {
            click();
            tabs.get(t).action.run();
        }
        return true;
    }

    /** Draw the hovered tab's tooltip; call last, after everything else this frame. */
    public static boolean tabTooltip(GuiGraphics g, Font font, int left, int top, List<Tab> tabs, int mx, int my) {
        int t = tabAt(mx, my, left, top, tabs.size());
        if (t < 0) return false;
        tooltip(g, font, mx, my, tabs.get(t).title, tabs.get(t).sub);
        return true;
    }

    private static int tabsHeight(int n) {
        return n * TAB_STEP + 6;
    }

    /** One tab of a host panel: a rendered item, a title and a detail line for the hover tooltip. */
    public record Tab(ItemStack icon, String title, String sub, Runnable action) {
    }

    /**
     * Priority: disabled, then held hover, then hover, then green.
     */
    public static Look look(boolean hover, boolean enabled, boolean green) {
        if (!enabled) return Look.DISABLED;
        if (hover && pressed()) return Look.DOWN;
        if (hover) return Look.HOVER;
        return green ? Look.GREEN : Look.NORMAL;
    }

    // ---- sliders ---------------------------------------------------------

    /** Longest label among a column of sliders, for aligning the value tracks in their plates. */
    public static int labelWidth(Font font, Slider... sliders) {
        int w = 0;
        for (Slider s : sliders) w = Math.max(w, font.width(s.label));
        return w;
    }

    /**
     * A labelled value slider: a brass label plate, a track with milestone ticks and an eased value pointer.
     */
    public static final class Slider {
        public final String label;
        public int min, max, value;
        public int milestone;
        /** Inclusive ceiling within min..max; -1 means no cap. */
        public int cap = -1;
        public String suffix = "";
        private int x, y, labelW, barX, barW;
        private boolean dragging;
        private float shown = Float.NaN;
        private long lastNanos;

        public Slider(String label, int min, int max, int value, int milestone) {
            this.label = label;
            this.min = min;
            // max is raised to min so span() and the track stay valid. value is not clamped here;
            // set() is what clamps.
            this.max = Math.max(min, max);
            this.value = value;
            // A milestone of at least 1 keeps the tick loop in render from stepping by zero.
            this.milestone = Math.max(1, milestone);
        }

        /** Position the slider in a row starting at x, with the shared label column width, ending at right. */
        public void layout(int x, int rowY, int labelW, int right) {
            this.x = x;
            this.y = rowY;
            this.labelW = labelW;
            // The label plate is labelW + 14 wide, then a 4px gap. The track frame adds 8px, so
            // the frame ends at right.
            this.barX = x + labelW + 14 + 4; // label plate, then a gap
            this.barW = right - barX - 8;
        }

        private int limit() {
            // The cap is pulled into min..max. A cap below min pins the value to min, and a cap
            // above max acts as max.
            return cap >= 0 ? Math.max(min, Math.min(cap, max)) : max;
        }

        private int span() {
            // At least 1, so a slider whose min equals max never divides by zero.
            return Math.max(1, max - min);
        }

        public boolean dragging() {
            return dragging;
        }

        /** Set the value, ticking the way Create ticks. */
        public boolean set(int v) {
            // Returns false and stays silent when clamping leaves the value unchanged.
            v = Math.max(min, Math.min(limit(), v));
            if (v == value) return false;
            value = v;
            tick((float) (v - min) / span());
            return true;
        }

        private int xOf(double v) {
            double f = (v - min) / span();
            // xOf and valueAt are inverses over barX + 7 .. barX + barW: min maps to barX + 7 and
            // max to barX + barW. For example, with barX = 100, barW = 107 and 0..10, xOf(5) = 157
            // and valueAt(157) = 5.
            return barX + 4 + 3 + (int) Math.round(Math.max(0, Math.min(1, f)) * (barW - 7));
        }

        private int valueAt(double mx) {
            double f = (mx - (barX + 7)) / (barW - 7);
            return (int) Math.round(min + Math.max(0, Math.min(1, f)) * span());
        }

        public boolean isOver(double mx, double my) {
            // isOver includes the label plate, so scrolling works there. overBar does not, so only
            // the track grabs clicks.
            return mx >= x && mx < barX + barW + 8 && my >= y - 3 && my < y + 13;
        }

        private boolean overBar(double mx, double my) {
            return mx >= barX && mx < barX + barW + 8 && my >= y - 3 && my < y + 13;
        }

        /** Grab the track; returns true if the slider consumed the click. */
        public boolean mouseClicked(double mx, double my, int button) {
            if (button != 0 || !overBar(mx, my)) return false;
            dragging = true;
            set(valueAt(mx));
            return true;
        }

        public boolean mouseDragged(double mx) {
            if (!dragging) return false;
            set(valueAt(mx));
            return true;
        }

        public boolean mouseReleased() {
            // Reports whether a drag was active, so the caller knows the release belonged to this
            // slider.
            boolean was = dragging;
            dragging = false;
            return was;
        }

        public boolean mouseScrolled(double mx, double my, double dy, boolean shift) {
            if (!isOver(mx, my) || dy == 0) return false;
            int step = shift ? 10 : 1;
            set(value + (dy > 0 ? step : -step));
            return true;
        }

        /** Render the slider, easing the pointer toward the current value. */
        public void render(GuiGraphics g, Font font, int mx, int my) {
            long now = System.nanoTime();
            // NaN marks the first frame; the pointer starts at the value instead of sliding in.
            if (Float.isNaN(shown)) shown = value;
            // dt is capped at 0.1 s, so the first frame (lastNanos = 0) or a stall just snaps most
            // of the way. The exponential step is frame-rate independent: at 60 fps it covers
            // about 39% of the remaining gap per frame.
            float dt = Math.min(.1f, (now - lastNanos) / 1e9f);
            lastNanos = now;
            shown += (value - shown) * (1 - (float) Math.exp(-dt * 30));
            // Without the snap, shown would only approach value and never reach it.
            if (Math.abs(value - shown) < .02f) shown = value;

            // label plate: brass frame over a brass-plate fill, with a drop shadow underneath
            shadowStrip(g, x, y - 3, labelW + 14, 16);
            brassPlate(g, x + 3, y, labelW + 8);
            brassFrame(g, x, y - 3, labelW + 14, 16);
            g.drawString(font, label, x + 7 + (labelW - font.width(label)) / 2, y + 1, BRASS_TEXT, false);

            // recessed slot frame with a drop shadow, inner trough dark
            shadowStrip(g, barX, y - 3, barW + 8, 16);
            g.fill(barX + 3, y, barX + 3 + barW + 2, y + 10, 0xFF0E0000);
            // track backing, tiled in 248px strips
            for (int i = 0; i < barW; i += 248) g.blit(VALUE, barX + 4 + i, y + 1, 7, 0, Math.min(248, barW - i), 8);
            // tick at the minimum, then one per milestone
            g.blit(VALUE, xOf(min) - 3, y + 1, 0, 0, 7, 8);
            // This starts at the first multiple above min, since min already has a tick. For
            // example, min 5 with milestone 10 ticks at 10, 20, and so on.
            for (int v = (min / milestone + 1) * milestone; v <= max; v += milestone)
                g.blit(VALUE, xOf(v) - 3, y + 1, 0, 0, 7, 8);
            // shade the range beyond the cap
            if (cap >= 0 && cap < max) g.fill(xOf(cap) + 4, y + 1, barX + 4 + barW, y + 9, 0xB0000000);

            // value pointer with its readout, animated to the shown value
            brassFrame(g, barX, y - 3, barW + 8, 16);
            String text = value + suffix;
            // For example, 13px of text gives 12 + 3 = 15.
            int cw = font.width(text) / 2 * 2 + 3; // text width rounded down to even, plus padding
            int cx = xOf(shown) - cw / 2;
            // While dragging, the pointer drops 1px and its shadow is left out, so it looks
            // pressed in.
            int cy = y - 2 + (dragging ? 1 : 0);
            if (!dragging) {
                g.fill(cx - 2, cy + 14, cx + cw + 3, cy + 15, 0x70000000);
                g.fill(cx + cw + 3, cy + 1, cx + cw + 4, cy + 14, 0x50000000);
            }
            g.blit(VALUE, cx - 3, cy, 0, 9, 3, 14);
            for (int i = 0; i < cw; i += 56) g.blit(VALUE, cx + i, cy, 4, 9, Math.min(56, cw - i), 14);
            g.blit(VALUE, cx + cw, cy, 61, 9, 3, 14);
            if (!dragging && isOver(mx, my))
                g.fill(cx - 1, cy + 1, cx + cw + 1, cy + 13, 0x28FFFFFF); // hover lift wash
            // reddish text when the value sits at the cap
            int tc = cap >= 0 && value >= cap && cap < max ? 0x8A1E00 : BRASS_TEXT;
            g.drawString(font, text, cx + 2, cy + 3, tc, false);
        }

        /** One-pixel drop shadow along the bottom and right edges. */
        private static void shadowStrip(GuiGraphics g, int x, int y, int w, int h) {
            g.fill(x + 1, y + h, x + w + 1, y + h + 1, 0x60000000);
            g.fill(x + w, y + 1, x + w + 1, y + h, 0x60000000);
        }
    }
}
