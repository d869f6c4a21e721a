// Stand-in for Minecraft 1.21.1: a text field; keeps its placement and look.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox {
    private int x, y, width, height, textColor = 0xE0E0E0;
    private boolean bordered = true;

    /**
     * font and message are dropped; the game's box keeps both.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
    public void setTextColor(int color) { textColor = color; }
    public void setBordered(boolean bordered) { this.bordered = bordered; }
}
