package de.fenberia.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The shared panel chrome: the {@code textures/gui/panel.png} body, a top-center title,
 * and a bottom-right CONFIRM check, drawn with {@link CreateUi}.
 */
public final class CreatePanel {
    public static final ResourceLocation TEX = ResourceLocation.fromNamespaceAndPath("createcamouflage", "textures/gui/panel.png");

    public static final int BODY_W = 233;
    /**
     * Centering and the title use BODY_W, so the 5 extra blitted columns extend past the centered
     * width on the right.
     */
    public static final int W = BODY_W + 5; // panel.png is 238 wide
    public static final int H = 216;

    public static final int OK_X = 209, OK_Y = 191, OK_W = 18, OK_H = 18;

    // Inner content column, relative to the panel's left/top.
    public static final int INNER_X = 32;
    public static final int INNER_W = 168;
    public static final int INNER_TOP = 20;
    public static final int CENTER_X = 116;

    private CreatePanel() {}

    /** The screen-centered top-left of a panel of size {@value #BODY_W}×{@value #H}. */
    public static int left(int screenWidth) { return (screenWidth - BODY_W) / 2; }

    public static int top(int screenHeight) { return (screenHeight - H) / 2; }

    /** Draw the panel body, the title and the CONFIRM button. */
    public static void draw(GuiGraphics g, Font font, int left, int top, Component title, int mx, int my) {
        // A soft drop shadow behind the panel.
        g.fill(left + 3, top + 3, left + BODY_W + 3, top + H + 2, 0x50000000);
        g.blit(TEX, left, top, 0, 0, W, H);
        g.drawString(font, title, left + (BODY_W - font.width(title)) / 2, top + 4, CreateUi.TITLE, false);
        CreateUi.iconButton(g, left + OK_X, top + OK_Y, CreateUi.I_CONFIRM,
                CreateUi.look(isOk(mx, my, left, top), true, false));
    }

    /** A hint line near the bottom of the panel, level with the CONFIRM row. */
    public static void hint(GuiGraphics g, Font font, int left, int top, String text) {
        // The hint sits at y = H - 18 = 198, inside the CONFIRM row's 191..208.
        g.drawString(font, text, left + 8, top + H - 18, CreateUi.HINT, false);
    }

    public static boolean isOk(double mx, double my, int left, int top) {
        // The test is half-open: 18×18 pixels from OK_X/OK_Y inclusive. With left 97, x runs
        // 306..323.
        return mx >= left + OK_X && mx < left + OK_X + OK_W && my >= top + OK_Y && my < top + OK_Y + OK_H;
    }

    /** Handle a click on the CONFIRM; true if it was inside. */
    public static boolean clickOk(double mx, double my, int left, int top) {
        if (!isOk(mx, my, left, top)) return false;
        CreateUi.click();
        return true;
    }
}
