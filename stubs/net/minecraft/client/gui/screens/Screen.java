// Stand-in for Minecraft 1.21.1: a GUI screen. Host control: shiftDown.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** Host control: whether a shift key is held. */
    public static boolean shiftDown;

    protected final Component title;
    public int width, height;
    protected Font font;
    protected Minecraft minecraft;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}

    public void tick() {}

    public void onClose() { minecraft.setScreen(null); }

    public void removed() {}

    public boolean isPauseScreen() { return true; }

    /**
     * Always false; the game's screen passes input on to its child widgets.
     */
    public boolean mouseClicked(double x, double y, int button) { return false; }

    public boolean mouseReleased(double x, double y, int button) { return false; }

    public boolean mouseDragged(double x, double y, int button, double dx, double dy) { return false; }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) { return false; }

    /**
     * Reads the flag; the game polls both shift keys.
     */
    public static boolean hasShiftDown() { return shiftDown; }
}
