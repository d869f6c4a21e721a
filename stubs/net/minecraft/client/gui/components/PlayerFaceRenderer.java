// Stand-in for Minecraft 1.21.1: draws a player's face from the skin (face, then hat layer).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.PlayerSkin;

public class PlayerFaceRenderer {
    public static void draw(GuiGraphics g, PlayerSkin skin, int x, int y, int size) {
        // Samples size pixels; the game stretches 8.
        g.blit(skin.texture(), x, y, 8f, 8f, size, size, 64, 64);
        g.blit(skin.texture(), x, y, 40f, 8f, size, size, 64, 64);
    }
}
