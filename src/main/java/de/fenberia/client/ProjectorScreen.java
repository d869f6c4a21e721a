/*
 * Draws a fixed-size, centred info panel for the projector block entity at one position, looking
 * that entity up again on every frame and tick and closing once it is gone. render asks message()
 * for a lamp colour and text lines, chosen by the ship checks first and then by phase. It then
 * draws the sheet, the lens via renderLens, two LEDs, the centred lines and a confirm button. init
 * must run before render or clicks because left and top place everything, and isOk gives
 * mouseClicked the same box the button is drawn in.
 */
package de.fenberia.client;

import com.mojang.blaze3d.systems.RenderSystem;

import de.fenberia.CamoConfig;
import de.fenberia.ProjectorBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Projector info panel: lens on the left, phase lamp and status message
 *  on the right. */
public class ProjectorScreen extends Screen {
    /**
     * Sheet holding the panel background and lens sprites; every blit passes pixel coordinates
     * with TEX_W x TEX_H as the sheet size, so those two must match the image.
     */
    private static final ResourceLocation TEX =
            ResourceLocation.fromNamespaceAndPath("createcamouflage", "textures/gui/projector.png");
    private static final int TEX_W = 512, TEX_H = 256;

    /**
     * Panel size in screen pixels; init centres it, and the drop shadow and hint text are placed
     * from W and H.
     */
    private static final int W = 232, H = 150;
    /** Lens placement on the sheet. */
    private static final int LENS_CX = 56, LENS_CY = 72, GLASS_R = 32;
    /**
     * Side lengths of the glass sprites and of the larger cloaked glow sprite; GLASS_R is half of
     * GLASS, so the glass is centred on the lens point.
     */
    private static final int GLASS = 64, GLOW = 96;
    /**
     * Message slot: each line is centred within MSG_W, and the whole block of lines is centred
     * within MSG_H, starting MSG_Y below the panel top.
     */
    private static final int MSG_X = 108,  MSG_W = 114, MSG_Y = 36, MSG_H = 82;
    /**
     * Top-left corner of the 18x18 confirm button, relative to the panel.
     */
    private static final int OK_X = 202, OK_Y = 122;

    /**
     * Text colours as 0xRRGGBB for drawString.
     */
    private static final int YELLOW = 0xFFFF55, AQUA = 0x55FFFF;
    private static final int GREEN = 0x55FF55, RED = 0xFF5555;
    private static final int GRAY = 0xAAAAAA, GOLD = 0xFFAA00, LABEL = 0xA8A4A1, VALUE = 0xF2FBFC;
    private static final int HINT = 0x858182;

    /**
     * Only the position is kept; the block entity is fetched fresh on each use.
     */
    private final BlockPos pos;
    /**
     * Panel corner, recomputed in init whenever the screen opens or resizes.
     */
    private int left, top;

    public ProjectorScreen(BlockPos pos) {
        super(Component.literal("Camouflage Projector"));
        this.pos = pos;
    }

    /**
     * Returns null when no level is loaded or the block at pos is not a projector, and every
     * caller treats null as nothing to show.
     */
    private ProjectorBlockEntity be() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && mc.level.getBlockEntity(pos) instanceof ProjectorBlockEntity p
                ? p : null;
    }

    @Override
    protected void init() {
        // Integer centring; for example, a 427-wide screen gives (427 - 232) / 2 = 97.
        left = (width - W) / 2;
        top = (height - H) / 2;
    }

    @Override
    public void tick() {
        ProjectorBlockEntity be = be();
        // Closes the screen as soon as the projector is missing or removed, for example after the
        // block was broken.
        if (be == null || be.isRemoved()) onClose();
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * One message row; an empty text still takes up a row but draws nothing.
     */
    private record Line(String text, int color) {}
    /** Phase lamp + message lines. */
    private record Message(int lamp, List<Line> lines) {}

    /**
     * Locale.ROOT fixes the grouping to commas, so 12345 shows as "12,345" for every player
     * locale.
     */
    private static String num(long n) {
        return String.format(Locale.ROOT, "%,d", n);
    }

    /**
     * The ship checks come before the phase, so "Not on an airship" and "Ship too big" replace
     * even the wrapping and cloaked messages. LAMP_RED also lights the warning LED.
     */
    private Message message(ProjectorBlockEntity be, float pt) {
        List<Line> l = new ArrayList<>();
        int phase = be.getPhase();
        if (!be.isOnShip()) {
            l.add(new Line("Not on an airship", YELLOW));
            l.add(new Line("Place the projector", LABEL));
            l.add(new Line("on a ship.", LABEL));
            return new Message(CreateUi.LAMP_YELLOW, l);
        }
        if (be.isTooBig()) {
            l.add(new Line("Ship too big", RED));
            l.add(new Line("Max. " + num(CamoConfig.maxShipBlocks()) + " blocks", LABEL));
            l.add(new Line("This ship: " + num(be.getShipBlocks()), LABEL));
            return new Message(CreateUi.LAMP_RED, l);
        }
        switch (phase) {
            // This branch handles OFF and any unlisted phase. The idle checks run in order: no
            // rotation, then overstress, then too slow.
            default: { // idle
                // Only the absolute speed counts, so -32 RPM is treated like 32.
                float rpm = Math.abs(be.getSpeed());
                int min = CamoConfig.minRpm();
                if (rpm == 0) {
                    l.add(new Line("No rotation", GRAY));
                    l.add(new Line("Needs at least", LABEL));
                    l.add(new Line(min + " RPM", VALUE));
                    return new Message(CreateUi.LAMP_OFF, l);
                }
                if (be.isOverStressed()) {
                    l.add(new Line("Overstressed", RED));
                    l.add(new Line("Needs", LABEL));
                    // The stress demand is rounded to a whole number of SU before grouping.
                    l.add(new Line(num(Math.round(be.getStressDemand())) + " SU", VALUE));
                    return new Message(CreateUi.LAMP_RED, l);
                }
                if (rpm < min) {
                    l.add(new Line("Too slow", YELLOW));
                    l.add(new Line("Min. " + min + " RPM", LABEL));
                    l.add(new Line("Now: " + Math.round(rpm) + " RPM", VALUE));
                    return new Message(CreateUi.LAMP_YELLOW, l);
                }
                l.add(new Line("Ready", GOLD));
                l.add(new Line("Waiting for a", LABEL));
                l.add(new Line("redstone signal.", LABEL));
                return new Message(CreateUi.LAMP_OFF, l);
            }
            case ProjectorBlockEntity.WRAPPING:
                l.add(new Line("Wrapping...", AQUA));
                l.add(new Line("Wrap progress", LABEL));
                // The wrap fraction, evaluated at the partial tick, is scaled by 100 and rounded,
                // so 0.456 shows as "46%".
                l.add(new Line(Math.round(be.wrapProgress(pt) * 100) + "%", VALUE));
                return new Message(CreateUi.LAMP_YELLOW, l);
            case ProjectorBlockEntity.CLOAKED:
                l.add(new Line("Cloaked", GREEN));
                l.add(new Line("The ship is hidden.", LABEL));
                return new Message(CreateUi.LAMP_GREEN, l);
            case ProjectorBlockEntity.COOLDOWN:
                l.add(new Line("Broken", RED));
                l.add(new Line("Cooldown: " + be.cooldownSecondsLeft() + "s", LABEL));
                if (!be.getBreakReason().isEmpty()) {
                    // The blank row separates the cooldown from the wrapped reason.
                    l.add(new Line("", LABEL));
                    // Wrap the reason to the message slot width.
                    for (FormattedCharSequence seq : font.split(
                            Component.literal("Reason: " + be.getBreakReason()), MSG_W - 10)) {
                        // Each wrapped piece is turned back into a plain string from its code
                        // points, dropping style, since Line holds plain text.
                        StringBuilder sb = new StringBuilder();
                        seq.accept((i, style, cp) -> {
                            sb.appendCodePoint(cp);
                            return true;
                        });
                        l.add(new Line(sb.toString(), GRAY));
                    }
                }
                return new Message(CreateUi.LAMP_RED, l);
        }
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        // The inherited render runs first so the panel is drawn on top of whatever it draws.
        super.render(g, mx, my, partialTick);
        ProjectorBlockEntity be = be();
        // Nothing is drawn while the block entity is missing; the next tick closes the screen.
        if (be == null) return;
        int l = left, t = top;
        Message msg = message(be, partialTick);
        int phase = be.getPhase();

        // Four translucent rectangles, each shifted one more pixel, overlap so the shadow is
        // darkest where they all stack.
        for (int i = 0; i < 4; i++)               // drop shadow
            g.fill(l + 2 + i, t + 3 + i, l + W + i, t + H + i, 0x16000000);

        // Blending is enabled only around the texture blits, so the alpha in the sheet and lens
        // sprites applies there.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        g.blit(TEX, l, t, 0, 0, W, H, TEX_W, TEX_H);
        renderLens(g, be, l, t, partialTick);
        RenderSystem.disableBlend();

        CreateUi.plaqueCentered(g, font, l + W / 2, t + 3, title.getString());
        // The LED row sits 78 px right of and 110 px below the panel corner; the cloak LED is 8 px
        // further right.
        int lx = l + 10 + 92 - 24, ly = t + 26 + 92 - 8;
        // LEDs beside the lens — left: warning, right: cloak state (blinks while wrapping)
        if (msg.lamp() == CreateUi.LAMP_RED)
            led(g, lx, ly, 0xFFC0262B, 0xFFFF8A8A);
        // Game time drives the blink: gt / 6 % 2 flips every 6 ticks, so while wrapping the cloak
        // LED is on for 6 ticks and off for 6. With no level, gt is 0 and the LED stays on.
        long gt = be.getLevel() == null ? 0 : be.getLevel().getGameTime();
        if (phase == ProjectorBlockEntity.CLOAKED
                || (phase == ProjectorBlockEntity.WRAPPING && gt / 6 % 2 == 0))
            led(g, lx + 8, ly, 0xFF3FD16A, 0xFFB6FFC8);

        CreateUi.lamp(g, l + MSG_X, t + 27, MSG_W, msg.lamp());
        // At most seven rows are shown, so a long break reason is cut off.
        List<Line> lines = msg.lines().size() > 7 ? msg.lines().subList(0, 7) : msg.lines();
        // The block height is 12 px for the first row plus 10 for each further row; three lines
        // give 32, so drawing starts (82 - 32) / 2 + 1 = 26 px into the slot.
        int total = 12 + (lines.size() - 1) * 10;
        int y = t + MSG_Y + (MSG_H - total) / 2 + 1;
        for (int i = 0; i < lines.size(); i++) {
            Line line = lines.get(i);
            if (!line.text().isEmpty()) {
                int x = l + MSG_X + (MSG_W - font.width(line.text())) / 2;
                g.drawString(font, line.text(), x, y, line.color(), true);
            }
            // The headline row gets 2 px more spacing than the rows below it.
            y += (i == 0) ? 12 : 10;
        }

        g.drawString(font, "Redstone signal = cloak on", l + 14, t + H - 18, HINT, false);

        // The button's look reflects whether the mouse is over the same box that isOk tests for
        // clicks.
        CreateUi.iconButton(g, l + OK_X, t + OK_Y, CreateUi.I_CONFIRM, CreateUi.look(isOk(mx, my), true, false));
    }

    /** Lens in the panel: dark glass, filled bottom-up with the lit glass
     *  while wrapping, fully lit with a glow when cloaked; broken shows its
     *  own glass sprite. */
    private void renderLens(GuiGraphics g, ProjectorBlockEntity be, int l, int t, float pt) {
        int phase = be.getPhase();
        int cx = l + LENS_CX, cy = t + LENS_CY;
        int gx = cx - GLASS_R, gy = cy - GLASS_R;
        if (phase == ProjectorBlockEntity.COOLDOWN) {   // broken: the lens stays cold
            g.blit(TEX, gx, gy, 372, 0, GLASS, GLASS, TEX_W, TEX_H);
            return;
        }
        g.blit(TEX, gx, gy, 240, 0, GLASS, GLASS, TEX_W, TEX_H);
        // Fill fraction: 1 when cloaked, the wrap progress while wrapping, otherwise 0. It is then
        // clamped to 0..1.
        float p = phase == ProjectorBlockEntity.CLOAKED ? 1f
                : phase == ProjectorBlockEntity.WRAPPING ? be.wrapProgress(pt) : 0f;
        p = Math.max(0f, Math.min(1f, p));
        // bottom-up reveal mask of the lit lens
        int cut = Math.round(GLASS * (1f - p));
        if (p > 0 && cut < GLASS)
            g.blit(TEX, gx, gy + cut, 306, cut, GLASS, GLASS - cut, TEX_W, TEX_H);
        // The edge glow appears only while the reveal is partial, not at empty or full.
        if (phase == ProjectorBlockEntity.WRAPPING && p > 0 && p < 1f) {
            // glowing line at the reveal edge, clipped to the round glass
            int[][] glow = {{0, 0xFFD2FCFF}, {-1, 0x78D2FCFF}, {1, 0x3CD2FCFF}};
            for (int[] k : glow) {
                int y2 = gy + cut + k[0];
                // dy is measured from the row's centre to the lens centre; rows within a pixel of
                // the rim, or outside it, are skipped.
                double dy = (y2 + 0.5) - cy;
                if (Math.abs(dy) >= GLASS_R - 1) continue;
                // Half-chord of the circle at that row, shrunk by one pixel; dy = 16.5 gives
                // sqrt(1024 - 272.25) - 1 ≈ 26.4, which truncates to 26.
                int half = (int) (Math.sqrt(GLASS_R * GLASS_R - dy * dy) - 1);
                g.fill(cx - half + 1, y2, cx + half, y2 + 1, k[1]);
            }
        }
        if (phase == ProjectorBlockEntity.CLOAKED)
            g.blit(TEX, cx - GLOW / 2, cy - GLOW / 2, 240, 70, GLOW, GLOW, TEX_W, TEX_H);
    }

    /** Small LED: core + highlight with a soft bloom around it. */
    private static void led(GuiGraphics g, int x, int y, int color, int highlight) {
        // A 7x5 faint bloom is drawn behind a 3x3 core and a 5x1 bar, which together form a
        // rounded dot. A 2x1 highlight goes on the top-left.
        g.fill(x - 1, y - 1, x + 6, y + 4, (color & 0xFFFFFF) | 0x3C000000);
        g.fill(x + 1, y, x + 4, y + 3, color);
        g.fill(x, y + 1, x + 5, y + 2, color);
        g.fill(x + 1, y, x + 3, y + 1, highlight);
    }

    private boolean isOk(double mx, double my) {
        return CreateUi.in(mx, my, left + OK_X, top + OK_Y, 18, 18);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // A click on the button consumes the event; any other click goes to the default handling.
        if (isOk(mx, my)) { CreateUi.click(); onClose(); return true; }
        return super.mouseClicked(mx, my, button);
    }
}
